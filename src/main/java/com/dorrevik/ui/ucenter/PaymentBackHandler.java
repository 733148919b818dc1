/*
 * Forwards the dialog's back key to UcenterWebPage.handleBack and passes back its result, which is
 * always true.
 */
package com.dorrevik.ui.ucenter;

import com.dorrevik.widget.base.BaseDialog;

final class PaymentBackHandler implements BaseDialog.OnBackListener {
    final UcenterWebPage owner;

    PaymentBackHandler(UcenterWebPage webPage) {
        owner = webPage;
    }

    @Override
    public final boolean onBack() {
        return owner.handleBack();
    }
}
