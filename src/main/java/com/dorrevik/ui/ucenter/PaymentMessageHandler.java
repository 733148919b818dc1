/*
 * Runs on the page's Handler and turns the result string that AlipayTask posts as message 1 into a
 * PayResult. It then settles the page from its resultStatus and the static payment flags. Success
 * either reports 2000 and finishes the host activity, or hands off to the shared StatusCallback.
 * Status 8000 does nothing. Any other status can finish the activity without a callback.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class PaymentMessageHandler implements Handler.Callback {
    final UcenterWebPage owner;

    PaymentMessageHandler(UcenterWebPage webPage) {
        owner = webPage;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean result = true;

        // Any message other than 1 returns false, which leaves it to the Handler's own
        // handleMessage.
        switch (message.what) {
            case 1:
                // 支付宝支付结果
                PayResult payResult = new PayResult((String) message.obj);

                String resultStatus = payResult.resultStatus;

                if (TextUtils.equals(resultStatus, "9000")) {
                    // 交完成款成功
                    if (UcenterWebPage.isPayment) {
                        // This needs both the flag and a listener. Otherwise success goes through
                        // finishWithResult, which dismisses the dialog and reports 2000 with
                        // orderNo when a listener exists.
                        if (UcenterWebPage.finishActivityOnSuccess && owner.callbackListener != null) {
                            // 直接关闭交易完成窗口
                            owner.callbackListener.callback(2000, owner.orderNo);
                            ((Activity) owner.context).finish();
                        } else {
                            // 收银台支付完成
                            UcenterWebPage.StatusCallback statusCallback = (UcenterWebPage.StatusCallback) UcenterWebPage
                                    .webViewClient;
                            statusCallback.finishWithResult("success");
                        }
                    } else {
                        // 收银台支付完成
                        UcenterWebPage.StatusCallback statusCallback = (UcenterWebPage.StatusCallback) UcenterWebPage
                                .webViewClient;
                        // In recharge mode, finishWithSuccess dismisses the dialog and reports
                        // 2000 with a null payload, because the URL passed holds the success
                        // marker.
                        statusCallback.finishWithSuccess("djpaymentresult://success");
                    }
                } else {
                    // 交易支付取消
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 交易等待处理中
                    } else {
                        // 交易支付失败
                        if (UcenterWebPage.finishActivityOnSuccess && UcenterWebPage.isPayment) {
                            ((Activity) owner.context).finish();
                        }
                    }
                }

                // Cleared after every pay result, pending and failed ones included, so the flag
                // applies to a single payment.
                UcenterWebPage.finishActivityOnSuccess = false;
                break;

            default:
                result = false;
        }

        return result;
    }
}
