/*
 * Receives the code entered in the verify dialog and dismisses the dialog when it is showing. It
 * then stores the code in the controller's verifyToken and calls login again with the static
 * quickLogin value.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.verify.VerifyDialogContract;

/**
 * 监听验证码输入；
 */
final class VerifyCodeListener implements
		VerifyDialogContract.OnVerifiedListener {
	/**
	 * 接收验证码结果监听器；
	 */
	final LoginResultHandler owner;

	/**
	 * 构造验证码输入监听器；
	 * 
	 * @param owner
	 */
	VerifyCodeListener(LoginResultHandler owner) {
		this.owner = owner;
	}
/**
 * 验证码输入回调：关闭验证对话框，保存验证码后重新登录
 */
	@Override
	public final void onVerified(String code) {
		if ((this.owner.owner.owner.owner.verifyView != null)
				&& (this.owner.owner.owner.owner.verifyView.isShowing()))
			this.owner.owner.owner.owner.verifyView.dismiss();
		// Written before login is called, so the new attempt finds the code already stored.
		this.owner.owner.owner.owner.verifyToken = code;
		this.owner.owner.owner.owner.login(LoginController.quickLogin);
	}
}
