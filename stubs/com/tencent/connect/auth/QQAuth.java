/* Stand-in for the QQ sign-in library, which can't be had here: no QQ session is ever held. */
package com.tencent.connect.auth;

import android.app.Activity;

public class QQAuth {
    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Activity activity) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }

    /** The session's access token: none here. */
    public String getQQToken() {
        return null;
    }

    public void logout(Activity activity) {
    }
}
