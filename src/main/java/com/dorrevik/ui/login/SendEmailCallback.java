/*
 * Handles the reply to an email code request. On 2000 it shows emailCodeNoticeLayout and the sent
 * message, and starts a CountdownThread on resendEmailView. Failing codes and network errors close
 * the loading dialog, show the message or the send-code-failed text and report 2001 to the
 * callback. Every path ends with onSendCodeFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.R;

/**
 * 发送邮件回调
 *
 */
final class SendEmailCallback implements DataCallback {
/**
 * 登录控制器实例，构造回调适配器，调用控制器的方法；
 */
	final LoginController owner;

	SendEmailCallback(LoginController owner) {
		this.owner = owner;
	}
/**
 * 处理邮件发送结果；
 * 
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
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
			// Unlike the SMS callback, the notice page is shown on every success, whatever page
			// was current.
			this.owner.showPage(this.owner.emailCodeNoticeLayout);
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_send_email_success));

			new CountdownThread(this.owner.activity, this.owner.resendEmailView)
					.start();
		}
		this.owner.onSendCodeFinished();
	}
/**
 * 处理邮件发送结果；
 * 
 * @see #onSuccess(Object)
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
			this.owner.showPage(this.owner.emailCodeNoticeLayout);
			this.owner.showError(this.owner.activity
					.getString(R.string.dcn_send_email_success));

			new CountdownThread(this.owner.activity, this.owner.resendEmailView)
					.start();
		}
		this.owner.onSendCodeFinished();
	}

	/**
	 * 提示发送失败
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
