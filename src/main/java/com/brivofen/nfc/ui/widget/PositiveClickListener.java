package com.brivofen.nfc.ui.widget;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private ConfirmDialog dialog;

    PositiveClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The right button reports 1 as its button id
        dialog.rightListener.onClick(dialog, 1);
    }
}
