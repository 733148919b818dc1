/*
 * Receives QQ login results for a LoginController: on completion it runs the parent listener's
 * handling, logs the response and posts it as message 100026 to the controller's handler. Errors
 * and cancellation are ignored, and onDone asks the controller to fetch QQ user info.
 */
package com.dorrevik.ui.login;

import android.os.Message;
import android.util.Log;

import com.tencent.tauth.UiError;

/**
 * QQ登陆监听.
 *
 */
final class QqLoginCallback extends LoginController.QqLoginListener {
	/**
	 * LoginController.
	 */
	final LoginController owner;

	/**
	 * 回调构造方法.
	 *
	 * @param loginController LoginController
	 */
	QqLoginCallback(final LoginController loginController) {
		// QqLoginListener is an inner class of LoginController, so its super constructor needs the
		// enclosing instance, given here as loginController.super().
		loginController.super();
		owner = loginController;
	}

	/**
	 * 出错时不做处理.
	 *
	 * @param uiError
	 *            UiError
	 */
	@Override
	public void onError(final UiError uiError) {
	}

	/**
	 * 登录成功.
	 *
	 * @param response
	 *            返回
	 */
	@Override
	public void onComplete(final Object response) {
		super.onComplete(response);
		Log.e("qq_login", response.toString());
		Message msg = Message.obtain();
		msg.obj = response;
		msg.what = 100026;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void onDone() {
		owner.fetchQqUserInfo();
	}
}
