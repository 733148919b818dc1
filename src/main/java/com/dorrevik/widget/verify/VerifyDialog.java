/*
 * Dialog that shows the server's verification prompt and collects a typed answer. Submit trims the
 * input; empty input shows a format toast, and anything else goes to the listener. update reuses
 * the same dialog for a new prompt.
 */
package com.dorrevik.widget.verify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.to.SecurityVerifyTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 安全验证对话框: 显示服务器要求验证的提示 (SecurityVerifyTO.msg), 用户输入的内容交给
 * OnVerifiedListener.
 */
public class VerifyDialog extends Dialog implements VerifyWidget, View.OnClickListener {
    private TextView contentView;
    private EditText answerEdit;
    private VerifyDialogContract.OnVerifiedListener listener;

    public VerifyDialog(Context context, int theme, SecurityVerifyTO verify) {
        super(context, theme);
        setContentView(R.layout.dcn_verify_main);
        contentView = (TextView) findViewById(R.id.dcn_tv_content);
        answerEdit = (EditText) findViewById(R.id.dcn_et_verify_code);
        findViewById(R.id.dcn_btn_verify_submit).setOnClickListener(this);
        // verify must not be null, because update reads its msg.
        update(verify);
    }

    public void setOnVerifiedListener(VerifyDialogContract.OnVerifiedListener listener) {
        this.listener = listener;
    }

    /** 显示新的验证要求, 清空已输入的内容. */
    public void update(SecurityVerifyTO verify) {
        contentView.setText(verify.msg);
        // Cleared so that an answer typed for the previous prompt is not resubmitted.
        answerEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        String answer = answerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            Util.showToast(getContext(), getContext().getString(R.string.dcn_verify_format_not_correct));
        } else if (listener != null) {
            listener.onVerified(answer);
        }
    }
}
