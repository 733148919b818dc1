/*
 * Handles the reply to a registration request, closing the loading dialog first. A code other than
 * 2000 shows the server message or the send-code-failed text and reports 2001 with that message to
 * the callback. Code 2000 stores the AccountInfo and toasts success; only when its action equals
 * "login" does it copy userName into loginName and report login success. Every path, including
 * network failure, ends with onSendCodeFinished rather than onRequestFinished.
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
 * 注册请求回调，注册成功后按服务器返回的要求自动登录；
 */
final class RegisterCallback implements DataCallback {
	/**
	 * 侦听服务器回复的监听器；
	 */
	final LoginController owner;

	/**
	 * 构造服务器回复的监听器；
	 * 
	 * @param owner
	 */
	RegisterCallback(LoginController owner) {
		this.owner = owner;
	}
/**
 * 处理服务器返回的注册结果；
 * 
 * @param resp回复内容；
 * @see {@link #handleResponse(ResTO)}
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;

		this.owner.dismissLoadingDialog();
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				// The user sees dcn_send_code_failed when the message is empty, but LoginInfo
				// still receives res.msg as is.
				this.owner.showError(res.msg);
			} else {
				this.owner.showError(this.owner.activity
						.getString(R.string.dcn_send_code_failed));
			}
			if (this.owner.loginCallback != null) {
				LoginInfo loginInfo = new LoginInfo(res.msg);
				this.owner.loginCallback.callback(2001, loginInfo);
			}
		} else {
			this.owner.currentAccount = ((AccountInfo) res);
			Util.showToast(this.owner.activity, this.owner.activity
					.getString(R.string.dcn_register_success));

			// "login".equals is false for a null action, so a reply without an action registers
			// the account without logging in.
			if ("login".equals(this.owner.currentAccount.action)) {
				// loginName is filled from the returned userName before the success call.
				this.owner.currentAccount.loginName = this.owner.currentAccount.userName;
				this.owner.onLoginSuccess(this.owner.currentAccount);
			}
		}
		this.owner.onSendCodeFinished();
	}
/**
 * 处理服务器返回的注册信息；
 * 
 * @see {@link #onSuccess(Object)}
 */
	private void handleResponse(ResTO res) {
		this.owner.dismissLoadingDialog();
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				this.owner.showError(res.msg);
			} else {
				this.owner.showError(this.owner.activity
						.getString(R.string.dcn_send_code_failed));
			}
			if (this.owner.loginCallback != null) {
				LoginInfo loginInfo = new LoginInfo(res.msg);
				this.owner.loginCallback.callback(2001, loginInfo);
			}
		} else {
			this.owner.currentAccount = ((AccountInfo) res);
			Util.showToast(this.owner.activity, this.owner.activity
					.getString(R.string.dcn_register_success));

			if ("login".equals(this.owner.currentAccount.action)) {
				this.owner.currentAccount.loginName = this.owner.currentAccount.userName;
				this.owner.onLoginSuccess(this.owner.currentAccount);
			}
		}
		this.owner.onSendCodeFinished();
	}
/**
 * 请求出错时提示失败；
 */
	@Override
	public final void onFailure(Throwable error) {
		this.owner.dismissLoadingDialog();
		this.owner.showError(this.owner.activity
				.getString(R.string.dcn_send_code_failed));

		if (this.owner.loginCallback != null) {
			// Stays empty when error is null.
			String message = "";
			if (error != null) {
				message = error.getMessage();
			}
			LoginInfo loginInfo = new LoginInfo(message);
			this.owner.loginCallback.callback(2001, loginInfo);
		}
		this.owner.onSendCodeFinished();
	}
}
