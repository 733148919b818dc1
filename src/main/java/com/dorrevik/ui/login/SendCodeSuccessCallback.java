/*
 * Handles the reply to an SMS code request. On 2000, if the phone registration page is showing it
 * switches to the code-entry page, then shows the sent message and starts a CountdownThread on the
 * button of the page now current: getCodeView on the phone login page, resendSmsView on the
 * code-entry page. Failing codes and network errors close the loading dialog, show the message or
 * the send-code-failed text and report 2001 to the callback. Every path ends with
 * onSendCodeFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.R;

/**
 * 发送短信验证码回调
 */
final class SendCodeSuccessCallback implements DataCallback {

	final LoginController owner;

	SendCodeSuccessCallback(LoginController owner) {
		this.owner = owner;
	}
/**
 * 处理短信验证码发送结果；
 * 
 * @param resp服务器返回的响应；
 * @see {@link #handleResponse(ResTO)}
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
		owner.dismissLoadingDialog();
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
			// The page switch comes before the countdown check, so a send from
			// registerByPhoneLayout lands on phoneVerCodeLayout and counts down resendSmsView.
			if (owner.currentPage == owner.registerByPhoneLayout) {
				owner.showPage(owner.phoneVerCodeLayout);
			}
			// showError also carries the success text here.
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_send_code_success));
			// On any other page no countdown starts, though the success text is still shown.
			if (owner.currentPage == owner.loginByPhoneLayout) {
				new CountdownThread(owner.activity, owner.getCodeView).start();
			} else if (owner.currentPage == owner.phoneVerCodeLayout) {
				new CountdownThread(owner.activity, owner.resendSmsView)
						.start();
			}
		}
		this.owner.onSendCodeFinished();
	}
/**
 * 处理短信验证码发送结果；
 * 
 * @param res服务器返回的响应；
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
			if (owner.currentPage == owner.registerByPhoneLayout) {
				owner.showPage(owner.phoneVerCodeLayout);
			}
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_send_code_success));
			if (owner.currentPage == owner.loginByPhoneLayout) {
				new CountdownThread(owner.activity, owner.getCodeView).start();
			} else if (owner.currentPage == owner.phoneVerCodeLayout) {
				new CountdownThread(owner.activity, owner.resendSmsView)
						.start();
			}
		}
		this.owner.onSendCodeFinished();
	}

	/**
	 * 请求错误,在界面上提示发送失败；
	 * 
	 * @param error请求出错返回的异常；
	 */
	@Override
	public final void onFailure(Throwable error) {
		owner.dismissLoadingDialog();
		owner.showError(owner.activity.getString(R.string.dcn_send_code_failed));

		if (owner.loginCallback != null) {
			// Stays empty when error is null.
			String message = "";
			if (error != null) {
				message = error.getMessage();
			}
			LoginInfo loginInfo = new LoginInfo(message);
			owner.loginCallback.callback(2001, loginInfo);
		}
		owner.onSendCodeFinished();
	}
}
