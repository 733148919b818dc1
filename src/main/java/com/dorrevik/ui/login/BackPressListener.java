/*
 * Forwards the dialog's back-key event to LoginController.goBack and returns that boolean
 * unchanged to the dialog.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.base.BaseDialog;

/**
 * 监听返回键动作
 */
final class BackPressListener implements BaseDialog.OnBackListener {
	/**
	 * 侦听返回键事件，依赖于登录控制器
	 */
	final LoginController owner;

	BackPressListener(LoginController loginController) {
		this.owner = loginController;
	}
/**
 * 响应返回键事件；
 * 
 * @see {@link LoginController#goBack()}
 */
	@Override
	public final boolean onBack() {
		return this.owner.goBack();
	}
}
