/*
 * Clears the static LoginController.loginInProgress flag when its dialog is cancelled.
 * LoginResultRunnable checks this flag and drops any reply that arrives after it is cleared.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

/**
 * 响应用户取消登录动作
 *
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {
    /**
     * 应用登录帐号显示界面控制器
     */
	final LoginController owner;

	/**
	 * 构造登录取消事件监听器
	 * @param owner	应用登录帐号显示界面控制器
	 */
	LoginCancelListener(LoginController owner) {
		this.owner = owner;
	}
	
	/**
	 * 当用户取消登录时调用，重置登录请求状态
	 */
	@Override
	public final void onCancel(DialogInterface dia) {
		LoginController.loginInProgress = false;
	}
}
