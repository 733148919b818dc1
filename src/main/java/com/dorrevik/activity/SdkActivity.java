/*
 * Shows one SDK page, chosen by KEY_POSITION, inside a full-screen dialog and finishes when that
 * dialog is dismissed. Every position except 11 needs a logged-in user, and an unknown position
 * finishes at once. The payment page gets the static paymentCallback, which
 * Dorrevik.openPaymentDialog sets before starting this activity. Results from the NFC screen or
 * the other payment control come back in onActivityResult, which closes the payment page only on
 * success.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivofen.nfcstd.BrivoFen;
import com.dorrevik.CallbackListener;
import com.dorrevik.ui.ucenter.CommonWebLayout;
import com.dorrevik.ui.ucenter.MessageListView;
import com.dorrevik.ui.ucenter.UcenterWebPage;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;

/**
 * 显示 KEY_POSITION 指定的 SDK 页面: 2 支付页, 8 消息列表, 11 KEY_LINK 的网页, 12 充值页;
 * 页面关闭时结束本界面.
 */
public class SdkActivity extends Activity implements DialogInterface.OnDismissListener {
    /** 支付页的回调, 在 startActivity 之前设置; 充值页没有回调. */
    public static CallbackListener paymentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0: with no user it shows the login tip, otherwise it reaches
        // default and finishes.
        int position = intent.getIntExtra("KEY_POSITION", 0);
        // 支付, 充值和消息页面属于当前用户: 未登录时只提示
        if (position != 11 && Util.getUserTO(this) == null) {
            Util.showToast(this, getString(R.string.dcn_tip_no_login));
            finish();
            return;
        }
        BaseDialog dialog = new BaseDialog(this, R.style.dcn_full_screen_dialog);
        View view;
        switch (position) {
            case 2:
                view = new UcenterWebPage(this, dialog, paymentCallback, Util.getUserTO(this), true, intent.getStringExtra("KEY_BODY"),
                        intent.getStringExtra("KEY_PRDUCTNAME"), intent.getFloatExtra("KEY_MONEY", 0f),
                        intent.getStringExtra("KEY_TRANS_NO"), intent.getStringExtra("KEY_ROLE_NAME"),
                        intent.getStringExtra("KEY_SERVER_ID")).getView();
                break;
            case 8:
                view = new MessageListView(this, dialog).getView();
                break;
            case 11:
                view = new CommonWebLayout(this, dialog, intent.getStringExtra("KEY_LINK"),
                        intent.getStringExtra("KEY_TITLE"), intent.getBooleanExtra("KEY_SHOW_TITLE_BAR", true))
                        .getRootView();
                break;
            case 12:
                // The recharge page gets no callback and no order fields: nulls and a zero amount.
                view = new UcenterWebPage(this, dialog, null, Util.getUserTO(this), false, null, null, 0f, null, null, null)
                        .getView();
                break;
            default:
                finish();
                return;
        }
        dialog.setContentView(view);
        // Without this listener, closing the page would leave this empty activity on screen.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * 银行卡 NFC 支付 (BrivoFen.REQUEST_CODE, 支付成功为 RESULT_OK) 或银联控件 (pay_result 为 success)
     * 的结果: 支付成功时以成功关闭支付页; 未支付时留在支付页.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The NFC request is judged by resultCode alone; any other request needs pay_result equal
        // to "success" in any case, e.g. "SUCCESS", and null data counts as not paid.
        boolean paid = requestCode == BrivoFen.REQUEST_CODE ? resultCode == RESULT_OK
                : data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"));
        if (paid) {
            UcenterWebPage.finishPayment();
        }
    }
}
