/*
 * Runs the blocking Alipay SDK PayTask.pay call on a worker thread with the page's static
 * aliPayParameters, then posts the result string as message 1 to the page's handler for
 * PaymentMessageHandler.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayTask implements Runnable {
    final UcenterWebPage owner;

    AlipayTask(UcenterWebPage ucenterWebPage)
    {
        owner = ucenterWebPage;
    }

    @Override
    public final void run()
    {
        PayTask alipay = new PayTask((Activity) owner.context);
        String result = alipay.pay(UcenterWebPage.aliPayParameters);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        owner.handler.sendMessage(message);
    }
}
