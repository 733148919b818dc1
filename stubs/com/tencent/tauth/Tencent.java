/* Stand-in for the QQ sign-in library, which can't be had here: QQ sign-in is not available, so login reports an error. */
package com.tencent.tauth;

import android.app.Activity;

public class Tencent {
    /** The error every call reports here. */
    public static final UiError NOT_AVAILABLE = new UiError(-1, "QQ sign-in is not available");

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Activity activity) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(NOT_AVAILABLE);
    }
}
