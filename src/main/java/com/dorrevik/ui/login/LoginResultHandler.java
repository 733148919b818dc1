/*
 * Applies a login reply on the UI thread, branching on its code. For 2001 the reply is cast to
 * SecurityVerifyTO and shown in a verify dialog; the controller's existing verifyView is reused
 * when present, and its listener retries the login with the entered code. For 2000 the AccountInfo
 * is stored with the login name and remember flag, and success is reported. For 3048 the dedicated
 * dialog opens with this attempt's password. Any other code shows the server message or the
 * generic error, shows the login view again and reports 2001 to the callback.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SecurityVerifyTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 登录结果处理，如果需要验证码，显示验证界面，如果登录成功，保存账户信息；
 * 
 */
final class LoginResultHandler implements Runnable {
	/**
	 * 发起本次处理的异步登录处理器；
	 */
	final LoginResultRunnable owner;
	/**
	 * 服务器返回的回应结构；
	 */
	private final ResTO response;
	/**
	 * 登录成功后写入账户信息的登录名；
	 */
	private final String loginName;
	/**
	 * 登录成功后写入账户信息的标志；
	 */
	private final boolean rememberMe;
	/**
	 * 本次登录输入的密码；
	 */
	private final String password;

	/**
	 * 构造登录结果处理器；
	 * 
	 * @param owner发起本次处理的异步登录处理器；
	 * @param res服务器返回的回应结构；
	 * @param loginName登录成功后写入账户信息的登录名；
	 * @param isSaved登录成功后写入账户信息的标志；
	 * @param password本次登录输入的密码；
	 */
	LoginResultHandler(LoginResultRunnable owner, ResTO res, String loginName,
			boolean isSaved, String password) {
		this.owner = owner;
		this.response = res;
		this.loginName = loginName;
		this.rememberMe = isSaved;
		this.password = password;
	}
/**
 * 根据返回码处理登录结果；
 * 
 * @see SecurityVerifyTO
 * @see VerifyDialog
 * @see AccountInfo
 * @see VerifyCodeListener
 */
	@Override
	public final void run() {
		if (this.response.code == 2001L) {
			SecurityVerifyTO verity = (SecurityVerifyTO) this.response;
			if (this.owner.owner.owner.verifyView != null) {
				// Reusing the existing dialog keeps a single verify dialog across repeated 2001
				// replies; update gives it the new verification data.
				this.owner.owner.owner.verifyView.update(verity);
			} else {
				this.owner.owner.owner.verifyView = new VerifyDialog(this.owner
						.owner.owner.activity, R.style.dcn_dialog_login, verity);
			}

			this.owner.owner.owner.verifyView
					.setOnVerifiedListener(new VerifyCodeListener(this));
			this.owner.owner.owner.verifyView.show();
		} else if (this.response.code == 2000L) {
			this.owner.owner.owner.currentAccount = (AccountInfo) this.response;
			// loginName and rememberMe are written before onLoginSuccess, so that call sees them
			// on the account.
			this.owner.owner.owner.currentAccount.loginName = this.loginName;
			this.owner.owner.owner.currentAccount.rememberMe = this.rememberMe;
			this.owner.owner.owner
					.onLoginSuccess(this.owner.owner.owner.currentAccount);
			// Dropping the reference means a later 2001 reply builds a new dialog instead of
			// reusing this one.
			if (this.owner.owner.owner.verifyView != null) {
				this.owner.owner.owner.verifyView = null;
			}
		} else if (this.response.code == 3048L) {
			this.owner.owner.owner.showCloseTestDialog(this.password,
					this.response.msg);
		} else {
			if (!TextUtils.isEmpty(response.msg)) {
				this.owner.owner.owner.showError(this.response.msg);
			} else {
				this.owner.owner.owner.showError(this.owner.owner.owner.activity.getString(R.string.dcn_login_failed));
			}
			this.owner.owner.owner.rootView.setVisibility(View.VISIBLE);

			if (this.owner.owner.owner.loginCallback != null) {
				// The callback gets the raw server message here, which may be empty, while the
				// user sees the generic text in that case.
				LoginInfo loginInfo = new LoginInfo(this.response.msg);
				this.owner.owner.owner.loginCallback.callback(
						2001, loginInfo);
			}

			if (this.owner.owner.owner.verifyView != null) {
				this.owner.owner.owner.verifyView = null;
			}
		}
	}
}
