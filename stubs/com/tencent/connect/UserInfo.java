/* Stand-in for the QQ sign-in library, which can't be had here: without a session the user info call reports an error. */
package com.tencent.connect;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    public UserInfo(Activity activity, String token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(Tencent.NOT_AVAILABLE);
    }
}
