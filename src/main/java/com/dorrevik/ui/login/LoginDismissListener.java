/*
 * Dismiss listener tied to a LoginController; its onDismiss takes no action, so a dismissal
 * changes no state.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {

    LoginDismissListener(final LoginController controller) {
        owner = controller;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
    }

    final LoginController owner;
}
