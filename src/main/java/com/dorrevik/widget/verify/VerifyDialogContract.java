/*
 * Declares the nested callback through which a submitted answer string is delivered.
 */
package com.dorrevik.widget.verify;

/**
 * 安全验证界面的约定.
 */
public interface VerifyDialogContract {

    /** 用户提交了验证内容. */
    interface OnVerifiedListener {
        void onVerified(String answer);
    }
}
