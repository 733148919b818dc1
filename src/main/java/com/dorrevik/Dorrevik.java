/*
 * Keeps one SDK instance, created by the first getInstance call with merchant parameters; that
 * call sets up ApiUrls and then asks the server for its settings. A failed request or a non-2000
 * reply opens a timed retry dialog that runs init again, while a success stores the settings and
 * calls the InitListener. Login, exit, payment and member-centre screens open either as dialogs or
 * through SdkActivity, with an intent whose KEY_POSITION picks the page. The floating icon depends
 * on two flags: showIcon, set by the game, and floatMenuSetDorrevikIcon, which logout clears;
 * logout and destroy take the icon away. resume swaps the activity field, so later dialogs and the
 * icon use the current game screen.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.session.HttpTask;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.ui.login.LoginController;
import com.dorrevik.ui.ucenter.CommonNavigationMenu;
import com.dorrevik.ui.ucenter.RechargeEntryView;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;
import com.dorrevik.widget.base.TimerAlertDialog;
import com.dorrevik.widget.exit.ExitDialogView;

/**
 * SDK 入口: 初始化, 登录, 注销, 用户中心, 支付和退出界面, 登录后的悬浮图标.
 */
public final class Dorrevik {
    /** 悬浮图标的位置 (setInitLocation): 0 左上, 1 左中, 2 左下, 3 右上 (默认), 4 右中, 5 右下. */
    private static final int[] ICON_GRAVITY = {Gravity.LEFT | Gravity.TOP, Gravity.LEFT | Gravity.CENTER_VERTICAL,
            Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.TOP, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
            Gravity.RIGHT | Gravity.BOTTOM};

    /**
     * Null before the first parameterized getInstance and again after destroy, so getInstance()
     * and getContext() can return null.
     */
    private static Dorrevik instance;

    /** 游戏界面不在前台时为 true. */
    public static boolean isPaused = false;

    /** 登录成功后为 true: 此后可显示悬浮图标. */
    public boolean floatMenuSetDorrevikIcon = false;

    private Activity activity;
    private final InitListener initListener;
    private LogoutListener logoutListener;
    private boolean showIcon = false;
    /**
     * Indexes ICON_GRAVITY in showFloatingButton, so it must stay in 0 to 5; setInitLocation does
     * not check it.
     */
    private int iconLocation = 3;
    private ImageView floatingButton;
    /**
     * The unread message count, read by getNewMsgNum.
     */
    private int newMsgNum = 0;

    private Dorrevik(Activity activity, InitListener initListener) {
        this.activity = activity;
        this.initListener = initListener;
    }

    /**
     * 第一次调用时初始化 SDK: 设置请求参数并请求 api/common/init; 成功后保存服务器下发的设置和数据,
     * 回调 onInitComplete, 失败时提示重试.
     */
    public static Dorrevik getInstance(Context context, String merchantId, String appId, String serverSeqNum,
            String appKey, InitListener initListener) {
        // Only the first call uses its parameters; later calls return the existing instance and
        // ignore them, even if the ids differ.
        if (instance == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            instance = new Dorrevik((Activity) context, initListener);
            // ApiUrls is set up before init because init builds its request URL from it.
            ApiUrls.init(context, merchantId, appId, serverSeqNum, appKey);
            instance.init();
        }
        return instance;
    }

    public static Dorrevik getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.activity;
    }

    private void init() {
        new HttpTask(ApiUrls.buildInitUrl(getSignature(activity)), false, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                ResTO res = (ResTO) data;
                // 2000 is the success code; any other code shows the server's msg, or the default
                // text when msg is empty.
                if (res.code != 2000L) {
                    showInitRetry(R.string.dcn_init_server_down_title, TextUtils.isEmpty(res.msg)
                            ? activity.getString(R.string.dcn_init_server_down_msg) : res.msg);
                    return;
                }
                // 服务器下发的地址和数值设置存入 SharedPreferences, 登录方式, 菜单, 广告和消息存入数据库
                if (res instanceof AccountInfo) {
                    AccountInfo settings = (AccountInfo) res;
                    Util.saveDroguesMaps(activity, settings.droguesMaps);
                    Util.saveDrogues(activity, settings.drogues);
                    DatabaseUtil.getInstance(activity).saveAccountData(settings.accountData);
                }
                // Called only on the success path and after the settings are stored, so the game
                // can rely on them from here on.
                initListener.onInitComplete();
                Util.showAdv(activity, 1);
            }

            @Override
            public void onFailure(Throwable error) {
                // A network or parse failure shows the same retry dialog with the
                // connection-failed texts.
                showInitRetry(R.string.dcn_init_connection_failed_title,
                        activity.getString(R.string.dcn_init_connection_failed_msg));
            }
        }).execute();
    }

    /** 初始化失败: 倒计时后自动重试, 取消则退出游戏. */
    private void showInitRetry(int title, String message) {
        TimerAlertDialog dialog = new TimerAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Pressing the button, or the 5-count timer, reruns init; another failure opens a new
        // dialog, so retries go on until the server answers with 2000.
        dialog.setPositiveButton(activity.getString(R.string.dcn_init_retry), 5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                init();
            }
        });
        dialog.show();
    }

    /** 安装包签名的 md5, 取不到时为空串. */
    private static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; no signatures, or a missing package, gives an
            // empty string.
            return signatures == null || signatures.length == 0 ? "" : Util.md5(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Stored only; it takes effect at the next showFloatingButton and does not remove an icon that
     * is already showing.
     */
    public void showDorrevikIconAfterLogined(Boolean show) {
        showIcon = show;
    }

    public void setInitLocation(int location) {
        iconLocation = location;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> callback) {
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        LoginController controller = new LoginController(activity, dialog, callback);
        dialog.setContentView(controller.getView());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Runs after show, so any auto login happens with the dialog already on screen.
        controller.checkAutoLogin();
    }

    public void openExitDialog(Activity activity, CallbackListener<String> callback) {
        BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
        dialog.setContentView(new ExitDialogView(activity, dialog, callback).getContentView());
        dialog.show();
    }

    /** 用户中心: 当前用户的 account/index 页面, 在 SdkActivity (位置 11) 中打开, 其中的支付链接回到它; 未登录时只提示. */
    public void openMemberCenterDialog(Activity activity) {
        // A null user means nobody is logged in, and the page is not opened.
        AccountInfo user = Util.getUserTO(activity);
        if (user == null) {
            Util.showToast(activity, activity.getString(R.string.dcn_tip_no_login));
            return;
        }
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("KEY_POSITION", 11);
        intent.putExtra("KEY_LINK", ApiUrls.buildAccountIndexUrl(user.mid, String.valueOf(user.token)));
        activity.startActivity(intent);
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String body, String orderNo,
            String serverId, String roleName, CallbackListener<String> callback) {
        // Zero and negative amounts both take this path; serverId and roleName are not passed to
        // RechargeEntryView.
        if (money <= 0) {
            // 没有金额: 先由玩家在 RechargeEntryView 中输入, 确定后它再打开支付页
            BaseDialog dialog = new BaseDialog(activity, R.style.dcn_full_screen_dialog);
            Bundle bundle = new Bundle();
            bundle.putFloat("KEY_MONEY", money);
            bundle.putString("KEY_PRDUCTNAME", productName);
            bundle.putString("KEY_BODY", body);
            bundle.putString("KEY_TRANS_NO", orderNo);
            dialog.setContentView(new RechargeEntryView(activity, dialog, callback, bundle).getRootView());
            dialog.show();
            return;
        }
        // 支付页在 SdkActivity (位置 2) 中打开: 银联控件和 NFC 支付的结果回到它的 onActivityResult
        SdkActivity.paymentCallback = callback;
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", money);
        intent.putExtra("KEY_PRDUCTNAME", productName);
        intent.putExtra("KEY_BODY", body);
        intent.putExtra("KEY_TRANS_NO", orderNo);
        intent.putExtra("KEY_SERVER_ID", serverId);
        intent.putExtra("KEY_ROLE_NAME", roleName);
        activity.startActivity(intent);
    }

    /** 注销: 请求 api/user/logout, 成功后清除当前用户, 结果交给 LogoutListener. */
    public void logout(final Context context) {
        AccountInfo user = Util.getUserTO(context);
        if (user == null) {
            if (logoutListener != null) {
                logoutListener.onLogoutError(context.getString(R.string.dcn_tip_no_login));
            }
            return;
        }
        new HttpTask(ApiUrls.buildLogoutUrl(String.valueOf(user.token)), false, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                ResTO res = (ResTO) data;
                // Only code 2000 clears the stored user and the icon; other codes leave the user
                // logged in and report res.msg.
                if (res.code == 2000L) {
                    Util.cleanUserTO(context);
                    floatMenuSetDorrevikIcon = false;
                    removeFloatingButton();
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess();
                    }
                } else if (logoutListener != null) {
                    logoutListener.onLogoutError(res.msg);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (logoutListener != null) {
                    // String.valueOf turns a null message into the text "null", so the listener
                    // never gets null.
                    logoutListener.onLogoutError(String.valueOf(error.getMessage()));
                }
            }
        }).execute();
    }

    /** 登录后 (floatMenuSetDorrevikIcon) 且游戏要求时, 在游戏界面的设定位置显示图标, 点击打开用户中心. */
    public void showFloatingButton() {
        // A non-null floatingButton stops a second icon from being added on repeated calls.
        if (!showIcon || !floatMenuSetDorrevikIcon || floatingButton != null) {
            return;
        }
        floatingButton = new ImageView(activity);
        floatingButton.setImageResource(R.drawable.dcn_floating_menu_default_icon);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberCenterDialog(activity);
            }
        });
        // The icon is added over the current activity's content, placed by the gravity at
        // iconLocation.
        activity.addContentView(floatingButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, ICON_GRAVITY[iconLocation]));
    }

    private void removeFloatingButton() {
        // Removed only when attached; the field is cleared either way, so the next
        // showFloatingButton builds a new icon.
        if (floatingButton != null && floatingButton.getParent() != null) {
            ((ViewGroup) floatingButton.getParent()).removeView(floatingButton);
        }
        floatingButton = null;
    }

    public void pause() {
        // Static, so it is shared by every instance and survives destroy.
        isPaused = true;
    }

    public void resume(Activity activity) {
        isPaused = false;
        // Later dialogs, init retries and new icons use this activity; an icon already added stays
        // on the earlier screen, and because floatingButton is still set, no new one is added.
        this.activity = activity;
    }

    public void destroy() {
        removeFloatingButton();
        // The next parameterized getInstance builds a fresh instance and sends the init request
        // again.
        instance = null;
    }

    /** 登录后从本地消息得到的未读数. */
    public void initLocalUnReadMsgNum(int num) {
        newMsgNum = num;
    }

    public int getNewMsgNum() {
        return newMsgNum;
    }

    /** 更新未读数, badge 不为空时一并更新其显示. */
    public void setNewMsgNum(int num, TextView badge) {
        // The count is stored even when badge is null; only its display is skipped.
        newMsgNum = num;
        if (badge != null) {
            CommonNavigationMenu.setBadgeCount(badge, num);
        }
    }
}
