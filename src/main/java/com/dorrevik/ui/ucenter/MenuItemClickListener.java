/*
 * Grid click listener that passes each click, with its parent, view, position and id unchanged, to
 * the listener given to CommonNavigationMenu.setOnItemClickListener.
 */
package com.dorrevik.ui.ucenter;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 构造
     * 
     * @param menu {@link CommonNavigationMenu}
     * @param listener 父界面注册的后续操作监听
     */
    MenuItemClickListener(final CommonNavigationMenu menu, final AdapterView.OnItemClickListener listener) {
        // The wrapped listener must not be null, since every click is forwarded to it without a
        // check.
        this.menu = menu;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 后续工作交给listener处理
        listener.onItemClick(parent, view, position, id);
    }

    /** {@link CommonNavigationMenu} */
    final CommonNavigationMenu menu;

    /** 父界面注册的后续操作监听 */
    private final AdapterView.OnItemClickListener listener;
}
