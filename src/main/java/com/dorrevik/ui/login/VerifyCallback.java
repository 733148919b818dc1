/*
 * Once the verification dialog reports success, closes it if it is still showing, stores the
 * returned token on the LoginController, and repeats the phone login with the phone and code
 * captured at creation.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.verify.VerifyDialogContract;

final class VerifyCallback implements VerifyDialogContract.OnVerifiedListener {

    VerifyCallback(final LoginResultCallback callback, final String phone, final String code) {
        owner = callback;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public final void onVerified(final String token) {
        if (owner.owner.verifyView != null && owner.owner.verifyView.isShowing()) {
            owner.owner.verifyView.dismiss();
        }
        owner.owner.verifyToken = token;
        owner.owner.loginByPhone(this.phone, this.code);
    }

    final LoginResultCallback owner;
    private final String phone;
    private final String code;
}
