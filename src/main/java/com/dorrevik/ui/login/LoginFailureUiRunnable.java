/*
 * On the UI thread, shows the generic login-failed error. If a login callback is set, it makes the
 * login view visible again, refills an empty password field and reports code 2001 with the
 * exception message. In every case it ends by clearing loginInProgress.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

/**
 * 登录结果处理：失败；
 */
final class LoginFailureUiRunnable implements Runnable {
	/**
	 * 接收失败事件的处理器；
	 */
	final LoginFailureRunnable owner;

	private final Throwable error;
	/**
	 * 本次登录输入的密码；
	 */
	private final String password;

	LoginFailureUiRunnable(LoginFailureRunnable owner, Throwable err, String password) {
		this.owner = owner;
		this.error = err;
		this.password = password;
	}
/**
 * 处理登录失败反馈结果，展示错误消息；
 */
	@Override
	public final void run() {
		// Stays empty when error is null, so the callback then gets an empty message.
		String str = "";
		this.owner.owner.owner
				.showError(this.owner.owner.owner.activity
						.getString(R.string.dcn_login_failed));

		if (this.owner.owner.owner.loginCallback != null) {
			if (this.error != null) {
				str = this.error.getMessage();
			}
			this.owner.owner.owner.rootView.setVisibility(View.VISIBLE);
			// With an empty password the password field is refilled with fakePassword.
			if (TextUtils.isEmpty(this.password)) {
				this.owner.owner.owner.passwordEdit
						.setText(this.owner.owner.owner.fakePassword);
			}
			LoginInfo loginInfo = new LoginInfo(str);
			this.owner.owner.owner.loginCallback.callback(2001, loginInfo);
		}

		// Cleared even when no callback is set, so the attempt always ends here.
		LoginController.loginInProgress = false;
	}
}
