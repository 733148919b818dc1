/*
 * Builds the exit dialog body: either an exit advert or up to three menu entries, plus continue
 * and exit buttons. The constructor loads the fallback bitmaps and picks the first stored advert
 * with flag bit 0x4. initView then inflates the layout, fills the menu slots from database menu
 * items of kind 2, and chooses whether the advert or the menu shows. onClick routes taps by view
 * id. Menu slots open SdkActivity or a link, and the buttons dismiss the dialog and report to
 * exitListener. The advert's close button and picture switch back to the menu and store the next
 * time the advert may appear.
 */
package com.dorrevik.widget.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AdvertInfo;
import com.dorrevik.to.MenuItem;
import com.dorrevik.util.ProcessKiller;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * 
 * <b>Directions：</b>退出界面，包括广告、退出按钮
 */
public final class ExitDialogView implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private Bitmap defaultIcon;
    private Bitmap defaultAdBitmap;
    ViewGroup adsGroup;
    /**
     * Starts true so the first global layout sizes adsGroup; ExitLayoutListener clears it.
     */
    boolean resizePending = true;
    private AdvertInfo adInfo;

    // 界面切换
    private View contentGroup;
    private View advGroup;
    private ImageView advPic;

    private View[] groupViews;
    /**
     * These are the three menu slot ids; groupViews is filled in the same order, so slot i shows
     * menu item i.
     */
    private int[] groupIds = {R.id.dcn_exit_fl_group_01, R.id.dcn_exit_fl_group_02, R.id.dcn_exit_fl_group_03};

    private CallbackListener<String> exitListener;
    /**
     * Set true only by the continue button; menu taps and the exit button set it false.
     */
    private boolean cancelled = false;

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public ExitDialogView(Context context, Dialog dialog, CallbackListener<String> exitListener) {
        this.context = context;
        this.dialog = dialog;
        this.exitListener = exitListener;
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_floating_menu_default_icon);
        defaultAdBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_adv_default);

        DatabaseUtil util = DatabaseUtil.getInstance(context);
        // 找到退出广告信息
        List<AdvertInfo> adverts = util.getAdverts();
        for (AdvertInfo advertInfo : adverts) {
            // Bit 0x4 marks an exit advert; the first match wins and later ones are ignored. If
            // none match, adInfo stays null and only the menu can show.
            if ((advertInfo.flags & 0x00000004) != 0) {
                adInfo = advertInfo;
                break;
            }
        }
        if (adInfo != null) {
            adInfo.toString();
        }

        // 初始化
        initView();

    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dcn_exit_main, null);
        // 广告
        adsGroup = (ViewGroup) contentView.findViewById(R.id.dcn_ads_group);
        // The listener gives the advert area its height once the first layout has measured its
        // width.
        adsGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ExitLayoutListener(this));

        contentGroup = contentView.findViewById(R.id.dcn_exit_ll_content_group);

        groupViews = new View[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            groupViews[i] = contentView.findViewById(groupIds[i]);
        }

        // 设置按钮事件 再玩一会&退出
        contentView.findViewById(R.id.dcn_exit_btn_continue).setOnClickListener(this);
        contentView.findViewById(R.id.dcn_exit_btn_exit).setOnClickListener(this);

        // 广告图片及关闭按钮
        advGroup = contentView.findViewById(R.id.dcn_exit_rl_adv_group);
        advPic = (ImageView) contentView.findViewById(R.id.dcn_exit_iV_adv_pic);
        advPic.setOnClickListener(this);
        contentView.findViewById(R.id.dcn_exit_fl_adv_close).setOnClickListener(this);

        // menu list

        DatabaseUtil util = DatabaseUtil.getInstance(context);
        List<MenuItem> items = util.getMenuItems(2);
        int size = items.size();
        // Fills at most three slots: five items fill all three, while two items fill the first two
        // and leave the third in whatever state the layout gives it.
        int minGroups = Math.min(groupIds.length, size);
        for (int i = 0; i < minGroups; i++) {
            MenuItem item = items.get(i);
            // A null entry leaves its slot without a tag or a click listener.
            if (item == null) {
                continue;
            }
            View view = groupViews[i];
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
            view.setTag(item);
            view.setOnClickListener(this);
            ImageView img = (ImageView) view.findViewById(android.R.id.icon);
            Util.loadBitmap(context, img, item.iconUrl, defaultIcon);
            ((TextView) view.findViewById(android.R.id.title)).setText(item.title);
        }

        // 广告优先
        long now = System.currentTimeMillis();
        // A missing key defaults to now, so on the first run the time check passes.
        long nextTriggerTime = Util.getFromSharedPreferences("dj_key_exit_next_trigger_time", context, now); //长整型
        // The advert wins when one exists and either its trigger time has passed or there are no
        // menu items. For example, closing it an hour ago stored now plus one day, so with menu
        // items present the menu shows instead.
        if (adInfo != null && (now >= nextTriggerTime || size == 0)) {
            Util.loadBitmap(context, advPic, adInfo.imageUrl, defaultAdBitmap);
            advPic.setTag(adInfo);

            contentGroup.setVisibility(View.GONE);
            advGroup.setVisibility(View.VISIBLE);

        } else { //显示菜单
            if (size != 0) {
                contentGroup.setVisibility(View.VISIBLE);
                advGroup.setVisibility(View.GONE);
            } else {
                contentGroup.setVisibility(View.GONE);
                advGroup.setVisibility(View.GONE);
            }
        }
    }

    public final View getContentView() {
        return contentView;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dcn_exit_fl_group_01 || id == R.id.dcn_exit_fl_group_02 || id == R.id.dcn_exit_fl_group_03) {
            setCancelled(false);
            MenuItem item = (MenuItem) view.getTag();
            // Type 3 opens SdkActivity at position 8 and type 6 at position 12. Other types open
            // position 11 with the link and title, or show a coming-soon toast when there is no
            // link.
            if (3 == item.type) {
                Intent intent = new Intent(context, SdkActivity.class);
                intent.putExtra("KEY_POSITION", 8);
                context.startActivity(intent);
            } else if (6 == item.type) {
                Intent intent = new Intent(context, SdkActivity.class);
                intent.putExtra("KEY_POSITION", 12);
                context.startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(item.link)) { // 跳转
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 11);
                    intent.putExtra("KEY_LINK", item.link);
                    intent.putExtra("KEY_TITLE", item.title);
                    intent.setClass(context, SdkActivity.class);
                    context.startActivity(intent);
                } else { // 暂无
                    Util.showToast(context, context.getString(R.string.dcn_tip_coming_soon));
                }
            }

            dismissDialog();

        } else if (id == R.id.dcn_exit_btn_continue) { // continue play
            // Continue marks the dialog cancelled and reports code 2002 after dismissing.
            setCancelled(true);
            dismissDialog();
            if (exitListener != null) {
                exitListener.callback(2002, "cancel exit.");
            }
        } else if (id == R.id.dcn_exit_btn_exit) { // exit game
            setCancelled(false);
            dismissDialog();
            // The 2000 callback runs before ProcessKiller.kill ends the process.
            if (exitListener != null) {
                exitListener.callback(2000, "exit game.");
            }
            ProcessKiller.kill(context);
        } else if (id == R.id.dcn_exit_fl_adv_close) { // 广告关闭
            // Closing the advert reveals the menu group even if it has no items, and defers the
            // advert by one day.
            contentGroup.setVisibility(View.VISIBLE);
            advGroup.setVisibility(View.GONE);
            Util.sharedPreferencesSave("dj_key_exit_next_trigger_time", calcNextTriggerTime(1), context);

        } else if (id == R.id.dcn_exit_iV_adv_pic) {
            // The tag is set only when the advert was chosen for display, so info can be null
            // here.
            AdvertInfo info = (AdvertInfo) view.getTag();
            if (info != null && !TextUtils.isEmpty(info.linkUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.linkUrl));
                context.startActivity(intent);
            }

            contentGroup.setVisibility(View.VISIBLE);
            advGroup.setVisibility(View.GONE);
            // A picture tap defers the advert by two days, one day more than closing it.
            Util.sharedPreferencesSave("dj_key_exit_next_trigger_time", calcNextTriggerTime(2), context);
        }
    }

    /*
     * 关闭对话框
     */
    private void dismissDialog() {
        // Unlike AdvertView, this dismisses without checking isShowing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 根据类型算出下次触发时间
     * 
     * @param type
     *            1-时间设置为1天后<br>
     *            2-时间设置为2天后
     */
    private static long calcNextTriggerTime(int type) {
        long nextShowTime = 0;
        long oneDay = 24 * 60 * 60 * 1000;
        // Same arithmetic as AdvertView: the int constant fits, and multiplying it by a long keeps
        // the sum in long range.
        nextShowTime = System.currentTimeMillis() + type * oneDay;
        return nextShowTime;

    }

}
