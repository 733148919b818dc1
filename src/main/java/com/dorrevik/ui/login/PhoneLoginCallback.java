/*
 * Handles the server's reply to a phone login with the same branches as the account login
 * callback. Code 2000 stores the AccountInfo, fills the name and password fields and reports
 * success; 3048 opens the dedicated dialog with an empty password; any other code toasts the code
 * with the message, or shows the generic error. A network failure closes the loading dialog, shows
 * the generic error and reports 2001; unlike the password login, nothing here retries. Every path
 * ends with onRequestFinished.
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
 * 手机登录回调
 */
final class PhoneLoginCallback implements DataCallback {
	final LoginController owner;

	PhoneLoginCallback(LoginController owner) {
		this.owner = owner;
	}
/**
 * 处理短信登录后保存账户数据，出错展示错误信息；
 * 
 * @param resp 服务器返回的登录响应；
 * @see #handleResponse(ResTO)
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
		if (res.code == 2000L) {
			// The cast relies on a 2000 reply being an AccountInfo.
			this.owner.currentAccount = ((AccountInfo) res);
			this.owner.nameEdit.setText(this.owner.currentAccount.userName);
			this.owner.passwordEdit.setText(this.owner.currentAccount.password);
			this.owner.onLoginSuccess(this.owner.currentAccount);
		} else if (res.code == 3048L) {
			// 3048 shows a dedicated dialog; the password is passed as "".
			this.owner.showCloseTestDialog("", res.msg);
		} else if (!TextUtils.isEmpty(res.msg)) {
			// The code and message are joined directly, so code 3001 with message "expired"
			// appears as "3001expired".
			Util.showToastLong(this.owner.activity, new StringBuilder(String
					.valueOf(res.code)).append(res.msg).toString());
		} else {
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_login_failed));
		}
		// Dismissal comes after the branch, so the loading dialog is still open while success
		// handling runs.
		this.owner.dismissLoadingDialog();
		this.owner.onRequestFinished();
	}
/**
 * 处理服务器响应
 * 
 * @param res	服务器返回的登录响应；
 * @see {@link #onSuccess(Object)}
 */
	private void handleResponse(ResTO res) {
		if (res.code == 2000L) {
			this.owner.currentAccount = ((AccountInfo) res);
			this.owner.nameEdit.setText(this.owner.currentAccount.userName);
			this.owner.passwordEdit.setText(this.owner.currentAccount.password);
			this.owner.onLoginSuccess(this.owner.currentAccount);
		} else if (res.code == 3048L) {
			this.owner.showCloseTestDialog("", res.msg);
		} else if (!TextUtils.isEmpty(res.msg)) {
			Util.showToastLong(this.owner.activity, new StringBuilder(String
					.valueOf(res.code)).append(res.msg).toString());
		} else {
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_login_failed));
		}
		this.owner.dismissLoadingDialog();
		this.owner.onRequestFinished();
	}
/**
 * 回调出错之后对错误进行显示；
 * 
 */
	@Override
	public final void onFailure(Throwable error) {
		new StringBuilder("mHttpReqCount register phone = ").append(
				LoginController.mLoginReqCount);

		this.owner.dismissLoadingDialog();
		this.owner.showError(this.owner.activity.getString(R.string.dcn_login_failed));
		if (this.owner.loginCallback != null) {
			// Stays empty when error is null.
			String message = "";
			if (error != null) {
				message = error.getMessage();
			}
			LoginInfo loginInfo = new LoginInfo(message);
			this.owner.loginCallback.callback(2001, loginInfo);
		}
		// Called on failure as well, so the controller sees the request end on every path.
		this.owner.onRequestFinished();
	}
}
