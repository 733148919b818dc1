/*
 * Worker-thread step between the network reply and LoginResultHandler. It closes the waiting
 * dialog when showDialog is set, otherwise the loading dialog. It posts the handler to the UI
 * thread only while loginInProgress is still true, then clears the flag, so a reply after a cancel
 * is dropped.
 */
package com.dorrevik.ui.login;

import com.dorrevik.to.ResTO;

/**
 * 异步处理服务器返回的登录响应
 */
final class LoginResultRunnable implements Runnable {
/**
 * 接收登录响应消息的监听器；
 */
	final LoginResponseCallback owner;
	/**
	 * 为真时关闭等待对话框，否则关闭加载对话框；
	 */
	private final boolean showDialog;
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
	 * 构造异步登录处理器；
	 * 
	 * @param owner接收登录响应消息的监听器；
	 * @param showDialog是否关闭等待对话框；
	 * @param res服务器返回的回应结构；
	 * @param loginName登录成功后写入账户信息的登录名；
	 * @param remember登录成功后写入账户信息的标志；
	 * @param password本次登录输入的密码；
	 */
	LoginResultRunnable(LoginResponseCallback owner, boolean showDialog, ResTO res,
			String loginName, boolean remember, String password) {
		this.owner = owner;
		this.showDialog = showDialog;
		this.response = res;
		this.loginName = loginName;
		this.rememberMe = remember;
		this.password = password;
	}
/**
 * 关闭对话框后，在界面线程处理服务器返回的登录响应；
 * 
 */
	@Override
	public final void run() {
		if (this.showDialog) {
			// A false result ends the run without touching the flag or handling the reply.
			if (!this.owner.owner.dismissWaitingDialog()) {
				return;
			}
		} else {
			this.owner.owner.dismissLoadingDialog();
		}

		if (LoginController.loginInProgress) {
			this.owner.owner.activity.runOnUiThread(new LoginResultHandler(this,
					this.response, this.loginName, this.rememberMe, this.password));
			// Cleared right after posting, so it is already false when the posted handler runs on
			// the UI thread.
			LoginController.loginInProgress = false;
		}
	}
}
