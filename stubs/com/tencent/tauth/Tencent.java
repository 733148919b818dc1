/* Stand-in for the QQ sign-in library, a sign-in service that is not rebuilt: login signs a QQ user in at once, as QQ's screen does once the player agrees. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tencent {
    /** The error the user-info call reports here. */
    public static final UiError NOT_AVAILABLE = new UiError(-1, "QQ sign-in is not available");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Every access token given out, to the openid it was given for, as QQ's server keeps them. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    /** The session on this device: app id to its access token, until logout. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Activity activity) {
        return new Tencent(appId);
    }

    /** Signs in this device's QQ user (one openid per app id) with a new access token; answers on the main thread. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences users = activity.getSharedPreferences("qq_stand_in", Activity.MODE_PRIVATE);
        String openId = users.getString(appId, null);
        if (openId == null) {
            openId = Long.toHexString(RANDOM.nextLong());
            users.edit().putString(appId, openId).commit();
        }
        String token = Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, openId);
        SESSIONS.put(appId, token);
        final JSONObject response = new JSONObject();
        try {
            // QQ's login response has no nickname or gender.
            response.put("openid", openId).put("access_token", token).put("nickname", "qq_" + openId).put("gender", "1");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Answers at once, but QQ's login answers only after its screen returns and the host
        // forwards onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** The access token of the app's session on this device, or null when there is none. */
    public static String session(String appId) {
        return SESSIONS.get(appId);
    }

    public static void endSession(String appId) {
        SESSIONS.remove(appId);
    }

    /** The openid an access token was given for, or null: what QQ answers a game's server that checks a token. */
    public static String openIdOf(String accessToken) {
        return accessToken == null ? null : TOKENS.get(accessToken);
    }
}
