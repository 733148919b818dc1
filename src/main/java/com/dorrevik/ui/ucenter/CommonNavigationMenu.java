/*
 * Grid of navigation entries read from the local database, each with a normal and a pressed image
 * loaded over the network. Loading starts in the constructor, where each item asks a shared
 * ImageLoader for both of its images. Each callback counts itself in loadedCount, stores its
 * bitmap in bitmapCache and posts MSG_LOAD_DONE. MenuHandlerCallback sets the grid adapter once
 * all requests are counted. The adapter draws the cell at selectedIndex with its pressed image and
 * highlight color, and adds a message entry with an unread badge.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MenuItem;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.R;
import com.dorrevik.util.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 导航
 * 
 */
public class CommonNavigationMenu extends FrameLayout {

    /**
     * The handler is built with a callback and no Looper, so it posts to the Looper of the thread
     * that creates the view.
     */
    Handler handler = new Handler(new MenuHandlerCallback(this));

    private CommonNavigationMenu(Context context) {
        super(context);
        init(context);
    }

    public CommonNavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The grid is inflated and added before loading starts, because the load handler later sets
     * its adapter; the loading flag is not set here.
     */
    private void init(Context context) {
        this.context = context;
        resources = context.getResources();
        gridView = (GridView) LayoutInflater.from(context).inflate(
                R.layout.dcn_common_navigation_menu, null);
        menuItems = DatabaseUtil.getInstance(context).getMenuItems(4);
        addView(gridView);
        loadBitmaps(this.context, menuItems);
    }

    /**
     * Each call wraps the listener and replaces any earlier one.
     */
    public final void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(new MenuItemClickListener(this, listener));
    }

    /**
     * 根据url选择菜单项
     * 
     * @param url
     */
    public final void selectByUrl(String url) {
        // No url or no items selects the first cell; a url that matches nothing leaves the
        // previous selection in place.
        if (TextUtils.isEmpty(url) || menuItems == null || menuItems.size() == 0) {
            selectedIndex = 0;
            return;
        }
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = menuItems.get(i);
            if (item.link.replace("https", "http").equals(url.replace("https", "http"))) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Skipped while a load is running; the flag is cleared only when MenuHandlerCallback has
     * counted all callbacks.
     */
    public final void loadImages() {
        if (!loading) {
            loading = true;
            loadBitmaps(this.context, menuItems);
        }
    }

    /**
     * 设置图标显示数字
     * 
     * @param view 要设置的view
     * @param count 提示信息
     */
    public static void setBadgeCount(TextView view, int count) {
        // For 150 the badge reads 99+; for 7 it reads 7.
        if (count > 99) {
            view.setText("99+");
        } else {
            view.setText(String.valueOf(count));
        }
        // Zero or a negative count hides the badge, whatever text was set.
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadBitmaps(final Context context, final List<MenuItem> menuData) {
        if (menuData == null || menuData.size() == 0) {
            return;
        }
        // Each load starts with a fresh counter and a cache sized to the item count.
        this.loadedCount = new AtomicInteger(0);
        this.bitmapCache = new HashMap<String, Bitmap>(menuData.size());
        // The loader is static, so all menus share it, and reset and setCacheDir act on class-wide
        // state on every load.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        ImageLoader.reset();
        ImageLoader.setCacheDir(context.getCacheDir().getAbsolutePath());
        // Each item makes two requests, normal and pressed, so n items are complete after 2n
        // callbacks.
        for (int i = 0; i < menuData.size(); i++) {
            MenuItem item = menuData.get(i);
            new StringBuilder("item.pic=").append(item.pic);
            imageLoader.loadImage(item.pic, new MenuPicLoadCallback(this, item));
            new StringBuilder("item.pic_press=").append(item.picPress);
            imageLoader.loadImage(item.picPress, new MenuPressPicLoadCallback(this, item));
        }
    }

    /**
     * Grid adapter for the menu; it gets a copy of the menu's list, so addItem leaves menuItems
     * as it is.
     */
    final class MenuAdapter extends BaseAdapter {
        /**
         * 构造
         * 
         * @param inflater {@link LayoutInflater}
         * @param menuItems 数据
         */
        public MenuAdapter(LayoutInflater inflater, List<MenuItem> menuItems) {
            this.inflater = inflater;
            items = menuItems;
        }

        public final void addItem(MenuItem item) {
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dcn_common_navigation_menu_item, null);
            }
            ImageView icon = (ImageView) ViewHolderUtil.get(convertView, R.id.dcn_icon);
            TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.dcn_title);
            TextView count = (TextView) ViewHolderUtil.get(convertView, R.id.dcn_count);

            MenuItem item = items.get(position);
            title.setText(item.title);
            Drawable drawN, drawS;
            // Only a link starting with sdk_msg shows the unread message count and the bundled
            // icons.
            if (item.link.startsWith("sdk_msg")) {
                int msgNum = Dorrevik.getInstance().getNewMsgNum();
                setBadgeCount(count, msgNum);
                drawN = context.getResources().getDrawable(R.drawable.dcn_nav_menu_msg_n);
                drawS = context.getResources().getDrawable(R.drawable.dcn_nav_menu_msg_s);
            } else {
                // The badge is hidden explicitly because a reused view may still show one from a
                // message row.
                count.setVisibility(View.GONE);
                // Images are looked up by their url; an image that failed to load has no entry
                // here.
                drawN = new BitmapDrawable(resources, bitmapCache.get(item.pic));
                drawS = new BitmapDrawable(resources, bitmapCache.get(item.picPress));
            }

            if (position == selectedIndex) {
                // The highlight color is read once and kept; -1 marks it as not yet read.
                if (selectedColor == -1) {
                    Resources resources = context.getResources(); // 选中的颜色
                    selectedColor = resources.getColor(R.color.dcn_orange_v403);
                }
                icon.setImageDrawable(drawS);
                title.setTextColor(selectedColor);
            } else {
                icon.setImageDrawable(drawN);
                title.setTextColor(Color.WHITE);
            }
            // Tagging the view with its item lets the row's MenuItem be read back from the view.
            convertView.setTag(item);
            return convertView;
        }

        /** 数据 */
        private List<MenuItem> items;

        /** 布局 */
        private LayoutInflater inflater;
    }

    GridView gridView;

    /** 数据 */
    List<MenuItem> menuItems;

    /** 选中项 */
    private int selectedIndex;

    /** {@link Context} */
    Context context;

    /** {@link Resources} */
    private Resources resources;

    /** 选中项的颜色 */
    private int selectedColor = -1;

    /** 已加载的图片 */
    HashMap<String, Bitmap> bitmapCache;

    /**
     * Number of finished image requests in the current load, failed ones included; it is compared
     * with twice the item count.
     */
    AtomicInteger loadedCount;

    static final int MSG_LOAD_DONE = 0x1;

    /** 是否正在加载 */
    boolean loading = false;

    /** 图片获取 */
    private static ImageLoader imageLoader;
}
