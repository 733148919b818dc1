package com.brivofen.nfc.ui.widget;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private ConfirmDialog dialog;

    NegativeClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The left button reports 0 as its button id
        dialog.leftListener.onClick(dialog, 0);
    }
}
