/*
 * Static helpers for the SDK: screen size and unit conversion, connectivity and input-format
 * checks, two private preference files, toasts, the token-error dialog, image loading and ads. One
 * file holds server-pushed settings and the ad trigger times that showAdv reads. The other holds
 * only the signed-in user, so that user can be cleared on its own.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AdvertInfo;
import com.dorrevik.ui.ucenter.TokenErrorDialog;
import com.dorrevik.widget.advert.AdvertView;
import com.dorrevik.widget.base.BaseDialog;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;

import comApi.ChannelApi;

/**
 * SDK 的工具方法: 屏幕, 网络, SharedPreferences, 当前用户, 提示和广告.
 */
public final class Util {
    /**
     * Read once at class initialization from the system display metrics; this class does not
     * refresh them.
     */
    public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    private static final String PREFS = "dorrevik_sdk";
    /**
     * Kept apart from PREFS so that cleanUserTO can clear the user without touching the settings.
     */
    private static final String USER_PREFS = "dorrevik_user";

    private Util() {
    }

    /** 小写十六进制的 MD5. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes the digest unsigned, and %032x zero-pads it to 32 digits, so a digest
            // starting with byte 0x0a keeps its leading 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 有网络时返回 true, 否则提示网络不可用. */
    public static boolean checkNet(Context context) {
        // When offline it toasts first, so callers only need to stop on false.
        if (hasConnectedNetwork(context)) {
            return true;
        }
        showToast(context, context.getString(R.string.dcn_no_network));
        return false;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhone(String text) {
        // The whole string must be exactly 11 digits starting with 1, such as 12345678901.
        return text != null && text.matches("1\\d{10}");
    }

    public static String getPackageChannel(Context context) {
        return ChannelApi.getChannel();
    }

    /** dp 转为像素. */
    public static int getInt(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, which becomes
        // 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 以 dp 计的字号, 转为 setTextSize 用的 sp (不随系统字体缩放). */
    public static float getTextSize(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels, then divides by scaledDensity to cancel font scaling. For
        // example, 14 dp at density 2 with scaledDensity 2.6 gives about 10.77 sp, which renders
        // as 28 px.
        return dp * metrics.density / metrics.scaledDensity;
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getFromSharedPreferences(String key, Context context) {
        return prefs(context, PREFS).getString(key, null);
    }

    /**
     * The value must have been stored as an int. savePrefs stores JSON Integers with putInt and
     * Longs with putLong, and reading a key with the other type throws ClassCastException.
     */
    public static int getFromSharedPreferences(String key, Context context, int defValue) {
        return prefs(context, PREFS).getInt(key, defValue);
    }

    public static long getFromSharedPreferences(String key, Context context, long defValue) {
        return prefs(context, PREFS).getLong(key, defValue);
    }

    public static void sharedPreferencesSave(Context context, String key, boolean value) {
        prefs(context, PREFS).edit().putBoolean(key, value).apply();
    }

    public static void sharedPreferencesSave(String key, long value, Context context) {
        prefs(context, PREFS).edit().putLong(key, value).apply();
    }

    /** 保存服务器给的地址设置 (AccountInfo.droguesMaps). */
    public static void saveDroguesMaps(Context context, JSONObject values) {
        savePrefs(context, values);
    }

    /** 保存服务器给的数值设置 (AccountInfo.drogues). */
    public static void saveDrogues(Context context, JSONObject values) {
        savePrefs(context, values);
    }

    private static void savePrefs(Context context, JSONObject values) {
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context, PREFS).edit();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Integer and Long keep their numeric type; anything else, including doubles, booleans
            // and JSON null, is stored as its String.valueOf text.
            Object value = values.opt(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.apply();
    }

    /** 保存当前登录的用户. */
    public static void saveUser(Context context, AccountInfo user) {
        // Only these five fields are stored; the password, credentials and the server settings of
        // AccountInfo are not.
        prefs(context, USER_PREFS).edit().putLong("mid", user.mid).putLong("token", user.token)
                .putString("userId", user.userId).putString("userName", user.userName)
                .putString("nickName", user.nickName).apply();
    }

    /** 当前登录的用户, 未登录时为 null. */
    public static AccountInfo getUserTO(Context context) {
        SharedPreferences sp = prefs(context, USER_PREFS);
        // mid marks a saved user, because saveUser always writes it; without it the user counts as
        // signed out.
        if (!sp.contains("mid")) {
            return null;
        }
        AccountInfo user = new AccountInfo();
        user.mid = sp.getLong("mid", 0);
        user.token = sp.getLong("token", 0);
        user.userId = sp.getString("userId", null);
        user.userName = sp.getString("userName", null);
        user.nickName = sp.getString("nickName", null);
        return user;
    }

    public static void cleanUserTO(Context context) {
        prefs(context, USER_PREFS).edit().clear().apply();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** 消息表示 token 失效时弹出 TokenErrorDialog 并返回 true. */
    public static boolean showTokenError(Activity activity, String message) {
        // The check is a substring match against the localized token-error text.
        if (message == null || !message.contains(activity.getString(R.string.dcn_token_error))) {
            return false;
        }
        // A new dialog is created only when none exists or the current one is not showing, so
        // dialogs do not stack.
        if (TokenErrorDialog.getCurrentDialog() == null || !TokenErrorDialog.getCurrentDialog().isShowing()) {
            new TokenErrorDialog(activity, R.style.dcn_dialog_login).show();
        }
        return true;
    }

    /** 先显示默认图片, 再加载 url 的图片. */
    public static void loadBitmap(Context context, final ImageView view, String url, Bitmap defaultBitmap) {
        // The default stays in place for an empty url and after a failed load, because only a
        // non-null bitmap replaces it.
        view.setImageBitmap(defaultBitmap);
        if (!TextUtils.isEmpty(url)) {
            new ImageLoader(context).loadImage(url, (bitmap, imageUrl) -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 显示广告: type 1 初始化, 2 登录, 3 退出; 该类型的下次显示时间已到时, 显示 flags 含
     * 1 << (type - 1) 的第一条广告.
     */
    public static void showAdv(Activity activity, int type) {
        // Any type other than 1 or 2 uses the exit key.
        String key = type == 1 ? "dj_key_init_next_trigger_time"
                : type == 2 ? "dj_key_login_next_trigger_time" : "dj_key_exit_next_trigger_time";
        // A missing key reads as 0, so an ad is due until a later time is stored.
        if (System.currentTimeMillis() < getFromSharedPreferences(key, activity, 0L)) {
            return;
        }
        for (AdvertInfo info : DatabaseUtil.getInstance(activity).getAdverts()) {
            // The type maps to a flag bit: type 1 gives 0x1, type 2 gives 0x2 and type 3 gives
            // 0x4.
            if ((info.flags & (1 << (type - 1))) != 0) {
                BaseDialog dialog = new BaseDialog(activity, R.style.dcn_dialog_login);
                dialog.setContentView(new AdvertView(activity, dialog, info, type).getAdView());
                dialog.show();
                // Stops at the first match, so a call shows at most one ad.
                return;
            }
        }
    }
}
