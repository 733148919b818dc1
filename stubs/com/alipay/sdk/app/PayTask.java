/*
 * Stand-in for the wallet app's pay SDK, which can't be had here: every pay answers unpaid
 * (resultStatus 6001) unless a test sets another status first; no wallet account exists.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For a test only: the status the following pays answer ("9000" paid, "8000" pending). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** The result text: resultStatus={status};memo={};result={}. */
    public String pay(String orderInfo) {
        // orderInfo is ignored here, unlike Alipay's pay.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
