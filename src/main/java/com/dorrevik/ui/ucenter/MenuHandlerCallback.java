/*
 * Runs on the menu's handler each time an image request finishes, and binds the grid only once
 * every request is counted. It then clears the menu's loading flag and sets a new adapter over a
 * copy of the menu items plus one extra message entry.
 */
package com.dorrevik.ui.ucenter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.dorrevik.to.MenuItem;
import com.dorrevik.util.R;

import java.util.ArrayList;

final class MenuHandlerCallback implements Handler.Callback {

    /**
     * 
     * @param menu CommonNavigationMenu
     */
    MenuHandlerCallback(CommonNavigationMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        new StringBuilder("mBitmapCount=").append(menu.loadedCount).append(",mBitmapCount.intValue()=").append(menu.loadedCount.intValue()).append(",mMenuData.size()=").append(menu.menuItems.size());
        // Each item issues two requests, so with 4 items the adapter is built only on the eighth
        // callback.
        if (menu.loadedCount == null
                || menu.loadedCount.intValue() != menu.menuItems.size() * 2) {
            // 图片未加载完毕
            return true;
        }
        menu.loading = false;
        // 设置数据
        CommonNavigationMenu.MenuAdapter adapter =
                menu.new MenuAdapter(LayoutInflater.from(menu.context), new ArrayList<MenuItem>(menu.menuItems));
        // 追加消息
        MenuItem item = new MenuItem();
        // Because the extra entry's link starts with sdk_msg, the adapter draws bundled icons and
        // the unread badge for it rather than cached bitmaps.
        item.type = 3;
        item.link = "sdk_msg";
        item.title = menu.context.getString(R.string.dcn_navi_menu_message);
        item.pic = "";
        item.picPress = "";
        // 消息项只加到适配器的副本中, 再次加载时不会重复
        adapter.addItem(item);
        
        // 绑定数据
        menu.gridView.setAdapter(adapter);
        return true;
    }

    /** {@link CommonNavigationMenu} */
    final CommonNavigationMenu menu;
}
