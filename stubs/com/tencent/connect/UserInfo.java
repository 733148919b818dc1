/* Stand-in for the QQ sign-in library, a sign-in service that is not rebuilt: the user-info call reports an error (the SDK asks it only after its session's logout, so never). */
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
