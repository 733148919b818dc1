/*
 * Completion callback for one menu item's pressed icon; it mirrors the normal-icon callback but
 * stores the bitmap under item.picPress.
 */
package com.dorrevik.ui.ucenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.dorrevik.to.MenuItem;
import com.dorrevik.util.ImageLoader;

final class MenuPressPicLoadCallback implements ImageLoader.ImageCallback {
    
    MenuPressPicLoadCallback(final CommonNavigationMenu menu, final MenuItem item) {
        this.menu = menu;
        this.item = item;
    }
    
    @Override
    public final void onImageLoaded(final Bitmap bitmap, final String url) {
        menu.loadedCount.incrementAndGet();
        if (bitmap != null) {
            // The key is item.picPress rather than the url argument, which matches the lookup the
            // adapter makes for the selected cell.
            menu.bitmapCache.put(item.picPress, bitmap);
        }
        // Each callback posts MSG_LOAD_DONE; the handler ignores it until all requests are counted.
        Message.obtain(menu.handler, CommonNavigationMenu.MSG_LOAD_DONE).sendToTarget();
    }

    final CommonNavigationMenu menu;
    private final MenuItem item;
}
