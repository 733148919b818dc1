/*
 * Handles the reply to a name-and-password registration. Code 2000 closes the loading dialog and
 * toasts success, then stores the AccountInfo with its password replaced by the text in
 * registerNamePasswordEdit, fills the login fields and reports login success. Other codes show the
 * message or the register-failed text. A network failure uses the static mLoginReqCount shared
 * with LoginResponseCallback: below mMaxReqCount it ends the request, increments the count and
 * sends message 100016 after 3000 ms; at the limit it resets the count, shows the error and
 * reports 2001. Every path ends with onRequestFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 注册提交回调
 */
final class RegisterRetryCallback implements DataCallback {

	final LoginController owner;

	RegisterRetryCallback(LoginController owner) {
		this.owner = owner;
	}
/**
 * 处理注册请求结果，成功后登录；
 * 
 * @param resp请求成功返回的内容；
 * @see {@link #handleResponse(ResTO)}
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
		
		// Unlike RegisterCallback, a failing code here does not notify loginCallback.
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				this.owner.showError(res.msg);
			} else {
				this.owner.showError(this.owner.activity
						.getString(R.string.dcn_register_failed));
			}
			this.owner.dismissLoadingDialog();
		} else {
			this.owner.dismissLoadingDialog();
			Util.showToast(this.owner.activity, this.owner.activity
					.getString(R.string.dcn_register_success));

			this.owner.currentAccount = ((AccountInfo) res);
			// The reply's password is overwritten with the text typed in the registration field,
			// so the login fields and onLoginSuccess get that text.
			this.owner.currentAccount.password = this.owner.registerNamePasswordEdit
					.getText().toString();
			this.owner.nameEdit.setText(this.owner.currentAccount.userName);
			this.owner.passwordEdit.setText(this.owner.currentAccount.password);
			// Runs after the fields are filled, so they already hold the new account's name and
			// password.
			this.owner.onLoginSuccess(this.owner.currentAccount);
		}
		this.owner.onRequestFinished();
	}
/**
 * 处理注册请求结果；
 * 
 * @param res服务器返回的结果；
 * @see {@link #onSuccess(Object)}
 */
	private void handleResponse(ResTO res) {
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				this.owner.showError(res.msg);
			} else {
				this.owner.showError(this.owner.activity
						.getString(R.string.dcn_register_failed));
			}
			this.owner.dismissLoadingDialog();
		} else {
			this.owner.dismissLoadingDialog();
			Util.showToast(this.owner.activity, this.owner.activity
					.getString(R.string.dcn_register_success));

			this.owner.currentAccount = ((AccountInfo) res);
			this.owner.currentAccount.password = this.owner.registerNamePasswordEdit
					.getText().toString();
			this.owner.nameEdit.setText(this.owner.currentAccount.userName);
			this.owner.passwordEdit.setText(this.owner.currentAccount.password);
			this.owner.onLoginSuccess(this.owner.currentAccount);
		}
		this.owner.onRequestFinished();
	}
/**
 * 请求失败时延迟重试，超过最大次数后提示注册失败；
 * 
 * @param error网络请求的错误信息；
 */
	@Override
	public final void onFailure(Throwable error) {
		new StringBuilder("mHttpReqCount register = ").append(
				LoginController.mLoginReqCount);

		// Worked example: with mLoginReqCount 0 and mMaxReqCount 2, the first two failures
		// schedule 100016 and leave the count at 1 and then 2; the third reaches the error branch
		// and resets the count to 0.
		if (LoginController.mLoginReqCount < LoginController.mMaxReqCount) {
			// On the retry path, no error is shown and the loading dialog is not dismissed before
			// the delayed message.
			this.owner.onRequestFinished();
			LoginController.mLoginReqCount=(LoginController.mLoginReqCount+1);
			this.owner.handler.sendEmptyMessageDelayed(100016, 3000L);
			return;
		}
		LoginController.mLoginReqCount = 0;

		this.owner.dismissLoadingDialog();
		this.owner.showError(this.owner.activity
				.getString(R.string.dcn_register_failed));
		if (this.owner.loginCallback != null) {
			String message = "";
			// Stays empty when error is null.
			if (error != null) {
				message = error.getMessage();
			}
			LoginInfo loginInfo = new LoginInfo(message);
			this.owner.loginCallback.callback(2001, loginInfo);
		}
		this.owner.onRequestFinished();
	}
}
