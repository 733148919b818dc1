/* Stand-in for the QQ sign-in library, a sign-in service that is not rebuilt: the session that Tencent.login made for the same app id, until logout. */
package com.tencent.connect.auth;

import android.app.Activity;

import com.tencent.tauth.Tencent;

public class QQAuth {
    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Activity activity) {
        return new QQAuth(appId);
    }

    public boolean isSessionValid() {
        return Tencent.session(appId) != null;
    }

    /** The session's access token, or null. */
    public String getQQToken() {
        // QQ's gives a QQToken, not a String.
        return Tencent.session(appId);
    }

    public void logout(Activity activity) {
        Tencent.endSession(appId);
    }
}
