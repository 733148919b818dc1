/* Stand-in for the card pay plug-in, which can't be had here: starts its pay screen (uppay.PayActivity) for a result. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    /** The screen's result Intent holds "pay_result" ("success" when paid). */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}
