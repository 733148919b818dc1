/*
 * Handles the server's reply to an account login by updating the LoginController it holds. On code
 * 2000 the reply itself is the account: it becomes the current account, its name and password are
 * copied into the login fields, and login success is reported. Code 3048 opens a dedicated dialog;
 * any other code toasts the code with the message, or shows a generic failure when there is no
 * message. A network failure shows the generic error and reports 2001 to the login callback, and
 * both paths end by telling the controller the request finished.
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
 * 帐号登录回调
 *
 */
final class AccountLoginCallback implements DataCallback {

	/**
	 * Controller whose fields, dialogs and callback every method here reads and writes.
	 */
	final LoginController owner;

	AccountLoginCallback(LoginController paramAccountRoot) {
		this.owner = paramAccountRoot;
	}
/**
 * 处理服务器返回登录信息；
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
		if (res.code == 2000L) {
			// The cast relies on a 2000 reply being built as an AccountInfo; any other ResTO
			// subtype would throw ClassCastException here.
			this.owner.currentAccount = ((AccountInfo) res);
			this.owner.nameEdit.setText(this.owner.currentAccount.userName);
			this.owner.passwordEdit.setText(this.owner.currentAccount.password);
			this.owner.onLoginSuccess(this.owner.currentAccount);
		} else if (res.code == 3048L) {
			// 3048 shows a dedicated dialog; the password is passed as "".
			this.owner.showCloseTestDialog("", res.msg);
		} else if (!TextUtils.isEmpty(res.msg)) {
			// The code is prefixed with no separator, so code 4001 with message "bad" is shown as
			// "4001bad".
			Util.showToastLong(this.owner.activity, new StringBuilder(String
					.valueOf(res.code)).append(res.msg).toString());
		} else {
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_login_failed));
		}
		// Runs after every branch, so the loading dialog closes whatever the code was.
		this.owner.dismissLoadingDialog();
		this.owner.onRequestFinished();
	}
/**
 * 处理服务器返回登录信息；
 * 
 * @param res登录响应；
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
 * 登录失败提示；
 * 
 */
	@Override
	public final void onFailure(Throwable err) {
		this.owner.dismissLoadingDialog();
		this.owner.showError(this.owner.activity.getString(R.string.dcn_login_failed));
		if (this.owner.loginCallback != null) {
			// Stays empty when err is null; getMessage itself may still return null for an
			// exception without a message.
			String message = "";
			if (err != null) {
				message = err.getMessage();
			}
			LoginInfo loginInfo = new LoginInfo(message);
			// 2001 is the code this class passes to loginCallback for every failure, whatever the
			// cause.
			this.owner.loginCallback.callback(2001, loginInfo);
		}
		this.owner.onRequestFinished();
	}
}
