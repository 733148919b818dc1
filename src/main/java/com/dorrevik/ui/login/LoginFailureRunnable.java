/*
 * Runs on a worker thread after a login has finally failed. It closes the waiting dialog when
 * showDialog is set, otherwise the loading dialog, then posts LoginFailureUiRunnable to the
 * activity's UI thread with the error and password.
 */
package com.dorrevik.ui.login;

/**
 * 登录失败后，关闭对话框并在界面线程展示错误消息；
 */
final class LoginFailureRunnable implements Runnable {
/**
 * 接受消息的接口实现；
 */
	final LoginResponseCallback owner;
	/**
	 * 为真时关闭等待对话框，否则关闭加载对话框；
	 */
	private final boolean showDialog;
	/**
	 * 请求失败的异常；
	 */
	private final Throwable error;
	/**
	 * 本次登录输入的密码；
	 */
	private final String password;

	LoginFailureRunnable(LoginResponseCallback owner, boolean showDialog, Throwable err,
			String password) {
		this.owner = owner;
		this.showDialog = showDialog;
		this.error = err;
		this.password = password;
	}
/**
 * 异步登录失败处理；
 */
	@Override
	public final void run() {
		if (this.showDialog) {
			// When dismissWaitingDialog returns false, the run ends here and no failure is shown
			// or reported.
			if (!this.owner.owner.dismissWaitingDialog()) {
				return;
			}
		} else {
			this.owner.owner.dismissLoadingDialog();
		}

		this.owner.owner.activity.runOnUiThread(new LoginFailureUiRunnable(this, this.error, this.password));
	}
}
