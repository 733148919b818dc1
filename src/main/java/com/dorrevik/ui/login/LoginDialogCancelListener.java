/*
 * When a dialog is cancelled, drops four kinds of pending messages from the LoginController's
 * handler. If LoginController.loggedIn is false, it also reports code 2002 with a cancel message
 * to the controller's login callback, when one is set.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {

    LoginDialogCancelListener(final LoginController controller, final Activity activity) {
        owner = controller;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Removing these first means none of them is still queued when the callback runs.
        owner.handler.removeMessages(100023);
        owner.handler.removeMessages(100015);
        owner.handler.removeMessages(100025);
        owner.handler.removeMessages(100016);
        if (!LoginController.loggedIn) {
            if (owner.loginCallback != null) {
                owner.loginCallback.callback(2002, new LoginInfo(activity.getString(R.string.dcn_cancel_login)));
            }
        }
    }

    private final Activity activity;
    final LoginController owner;
}
