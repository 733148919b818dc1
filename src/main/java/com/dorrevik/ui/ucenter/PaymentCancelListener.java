/*
 * When the page dialog is cancelled in payment mode, it reports code 2001 with the pay-failed
 * string to the listener. Cancels in recharge mode report nothing.
 */
package com.dorrevik.ui.ucenter;

import android.content.DialogInterface;

import com.dorrevik.util.R;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
    final UcenterWebPage owner;

    PaymentCancelListener(UcenterWebPage webPage) {
        owner = webPage;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (UcenterWebPage.isPayment && owner.callbackListener != null) {
            owner.callbackListener.callback(2001, owner.context.getString(R.string.dcn_rqf_pay_failed));
        }
    }
}
