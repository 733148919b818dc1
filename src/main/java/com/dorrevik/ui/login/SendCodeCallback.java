/*
 * Handles a server reply that gates the next step chosen by accountType. On code 2000 it calls
 * registerByName for type 1, sendPhoneCode for type 2 and sendEmailCode with the stored string for
 * type 3; any other type does nothing further. A failing code or network error closes the loading
 * dialog, shows the message or the send-code-failed text and reports 2001 to the callback. Every
 * path ends with onSendCodeFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;

/**
 * 向服务器发送验证码回调
 */
final class SendCodeCallback implements DataCallback {
	final LoginController owner;
/**
 * 验证码发送类型；
 */
	private final int accountType;
	/**
	 * Read only for type 3, where it is passed to sendEmailCode.
	 */
	private final String phone;

	/**
	 * 构造向服务器发送验证码回调实例；
	 * 
	 * @param owner
	 * @param t验证码发送类型；
	 * @param ph类型为3时用于发送邮件验证码；
	 */
	SendCodeCallback(LoginController owner, int t, String ph) {
		this.owner = owner;
		this.accountType = t;
		this.phone = ph;
	}

	/**
	 * 处理服务器验证码响应，成功时按类型继续后续操作；
	 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;

		owner.dismissLoadingDialog();
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				owner.showError(res.msg);
			} else {
				owner.showError(owner.activity
						.getString(R.string.dcn_send_code_failed));
			}
			if (this.owner.loginCallback != null) {
				LoginInfo loginInfo = new LoginInfo(res.msg);
				this.owner.loginCallback.callback(2001, loginInfo);
			}
		} else {
			new StringBuilder("accountType = ").append(this.accountType);
			// Only 1, 2 and 3 are matched; with type 0, for example, the success reply ends with
			// nothing started.
			if (1 == this.accountType) {
				owner.registerByName();
			} else if (2 == this.accountType) {
				owner.sendPhoneCode();
			} else if (3 == this.accountType) {
				owner.sendEmailCode(this.phone);
			}

		}
		// Runs after the dispatched call has returned, so it follows the start of the next step.
		owner.onSendCodeFinished();
	}
/**
 * 处理服务器返回的消息代码；
 * 
 * @param res服务器相应结果；
 * @see {@link #onSuccess(Object)}
 */
	private void handleResponse(ResTO res) {
		owner.dismissLoadingDialog();
		if (res.code != 2000L) {
			if (!TextUtils.isEmpty(res.msg)) {
				owner.showError(res.msg);
			} else {
				owner.showError(owner.activity
						.getString(R.string.dcn_send_code_failed));
			}
			if (this.owner.loginCallback != null) {
				LoginInfo loginInfo = new LoginInfo(res.msg);
				this.owner.loginCallback.callback(2001, loginInfo);
			}
		} else {
			new StringBuilder("accountType = ").append(this.accountType);
			if (1 == this.accountType) {
				owner.registerByName();
			} else if (2 == this.accountType) {
				owner.sendPhoneCode();
			} else if (3 == this.accountType) {
				owner.sendEmailCode(this.phone);
			}
		}
		owner.onSendCodeFinished();
	}

	/**
	 * 请求失败，显示发送失败的提示；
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
