/*
 * Stand-in for the card pay plug-in's pay screen, which can't be had here: it answers unpaid
 * ("pay_result" = "fail") at once, unless a test sets another answer first.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String payResult = "fail";

    /** For a test only: the answer the following pays give ("success" paid). */
    public static void setPayResult(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
