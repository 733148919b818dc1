/*
 * Makes the login view visible again and, when a login callback is set, reports code 2001 with the
 * timeout warning string. It reaches the controller through the handler's owner field.
 */
package com.dorrevik.ui.login;

import android.view.View;

import com.dorrevik.LoginInfo;
import com.dorrevik.util.R;

/**
 * 登录超时处理：重新显示登录界面，并通知回调登录超时；
 * 
 * @see AccountMessageHandler
 */
final class LoginTimeoutTask implements Runnable {
    /**
     * 持有登录控制器的消息处理器实例；
     * 
     * @see LoginController
     */
	final AccountMessageHandler handler;
	/**
	 * 创建登录超时处理任务；
	 * 
	 * @param handler 持有登录控制器的消息处理器实例；
	 */
	LoginTimeoutTask(AccountMessageHandler handler) {
		this.handler = handler;
	}
/**
 * 显示登录界面，并回调登录超时提示；
 */
	@Override
	public final void run() {
		// The view is shown even when no callback is set; only the report depends on the callback.
		this.handler.owner.rootView.setVisibility(View.VISIBLE);
		if (this.handler.owner.loginCallback != null) {
			String tip = this.handler.owner.activity.getString(R.string.dcn_login_timeout_warning);
			this.handler.owner.loginCallback.callback(2001, new LoginInfo(tip));
		}
	}
}
