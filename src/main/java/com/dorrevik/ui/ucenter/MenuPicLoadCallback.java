/*
 * Completion callback for one menu item's normal icon: it counts the finished request, stores a
 * non-null bitmap under item.pic and posts MSG_LOAD_DONE to the menu's handler.
 */
package com.dorrevik.ui.ucenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.dorrevik.to.MenuItem;
import com.dorrevik.util.ImageLoader;

final class MenuPicLoadCallback implements ImageLoader.ImageCallback {
    
    MenuPicLoadCallback(final CommonNavigationMenu menu, final MenuItem item) {
        this.menu = menu;
        this.item = item;
    }
    
    @Override
    public final void onImageLoaded(final Bitmap bitmap, final String url) {
        // The count rises even when the bitmap is null, so a failed image does not stop the menu
        // from being built.
        menu.loadedCount.incrementAndGet();
        if (bitmap != null) {
            menu.bitmapCache.put(item.pic, bitmap);
        }
        Message.obtain(menu.handler, CommonNavigationMenu.MSG_LOAD_DONE).sendToTarget();
    }

    final CommonNavigationMenu menu;
    private final MenuItem item;
}
