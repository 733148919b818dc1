/*
 * Handles the server reply to a phone-and-code login for a LoginController, sharing its
 * verifyView, currentAccount and loginCallback. Code 2001 with a SecurityVerifyTO opens a
 * verification dialog whose VerifyCallback calls loginByPhone again with this attempt's phone and
 * code. Code 2000 passes the AccountInfo to onLoginSuccess. Any other reply, or a transport
 * failure, shows an error and reports code 2001 to the login callback. Success and failure both
 * drop the controller's verifyView reference, so the next verification builds a new dialog.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SecurityVerifyTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.verify.VerifyDialog;

final class LoginResultCallback implements DataCallback {

    LoginResultCallback(
            final LoginController controller, final String phone, final String code) {
        owner = controller;
        this.phone = phone;
        this.code = code;
    }

    private void handleResponse(final ResTO result) {
        new StringBuilder("result.msg_code = ").append(result.msgCode);
        // The verify dialog is reused when present, and its listener is replaced on each pass so a
        // later verification retries with this attempt's phone and code.
        if (result.msgCode == 2001 && result instanceof SecurityVerifyTO) {
            final SecurityVerifyTO svResult = (SecurityVerifyTO) result;
            if (owner.verifyView != null) {
                owner.verifyView.update(svResult);
            } else {
                owner.verifyView =
                        new VerifyDialog(owner.activity, R.style.dcn_dialog_login, svResult);
            }
            owner.verifyView.setOnVerifiedListener(new VerifyCallback(this, this.phone, this.code));
            owner.verifyView.show();
        } else if (result.msgCode == 2000) {
            // A 2000 reply must be an AccountInfo, or the cast fails; its userName becomes the
            // shown name.
            owner.currentAccount = (AccountInfo) result;
            owner.currentAccount.showName = owner.currentAccount.userName;
            owner.currentAccount.mobile = owner.currentAccount.mobile;
            new StringBuilder("success mUser token= ").append(owner.currentAccount.token);
            owner.onLoginSuccess(owner.currentAccount);
            if (owner.verifyView != null) {
                owner.verifyView = null;
            }
        } else {
            // A null or empty server message falls back to the default login-failed text on
            // screen, while the callback still gets the raw message.
            if (!TextUtils.isEmpty(result.msg)) {
                owner.showError(result.msg);
            } else {
                owner.showError(owner.activity.getString(R.string.dcn_login_failed));
            }
            if (owner.loginCallback != null) {
                owner.loginCallback.callback(2001, new LoginInfo(result.msg));
            }
            if (owner.verifyView != null) {
                owner.verifyView = null;
            }
        }
    }

    @Override
    public final void onFailure(final Throwable t) {
        owner.showError(owner.activity.getString(R.string.dcn_login_failed));
        if (owner.loginCallback != null) {
            // A null throwable is reported with an empty description; a throwable without a
            // message passes null.
            final String errDes = t != null ? t.getMessage() : "";
            owner.loginCallback.callback(2001, new LoginInfo(errDes));
        }
        if (owner.verifyView != null) {
            owner.verifyView = null;
        }
    }

    @Override
    public final void onSuccess(final Object result) {
        handleResponse((ResTO) result);
    }

    final LoginController owner;
    private final String phone;
    private final String code;
}
