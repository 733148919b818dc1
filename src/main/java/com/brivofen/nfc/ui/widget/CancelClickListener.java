/*
 * Click handler that cancels the given ConfirmDialog, used as the right button's default action
 * until a right label is supplied.
 */
package com.brivofen.nfc.ui.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
