/*
 * Network callback for a password login. A reply removes the pending 100025 message and hands the
 * reply to LoginResultRunnable on a new thread. A failure first retries: while the static
 * mLoginReqCount is below mMaxReqCount, it clears loginInProgress, increments the count and sends
 * message 100015 after 3000 ms. Once the limit is reached, it resets the count, drops 100025 and
 * verifyView, and runs LoginFailureRunnable on a new thread.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

/**
 * 登录回调的实现
 */
final class LoginResponseCallback implements DataCallback {
/**
 * 主控制帐号登录器实例；
 */
	final LoginController owner;
	private final boolean showDialog;
	private final String userName;
	/**
	 * The constructor always sets this to false; it is passed on as the remember flag that
	 * LoginResultHandler writes into the account.
	 */
	private final boolean autoLogin;
	private final String password;

	LoginResponseCallback(LoginController owner, boolean showDialog, String userName, String password) {
		this.owner = owner;
		this.showDialog = showDialog;
		this.userName = userName;
		this.autoLogin = false;
		this.password = password;
	}
/**
 * 异步处理服务器返回的登录响应；
 * 
 */
	@Override
	public final void onSuccess(Object resp) {
		ResTO res = (ResTO) resp;
		this.owner.handler.removeMessages(100025);
		// The reply is handled off the calling thread; the UI work happens later through
		// runOnUiThread in LoginResultRunnable.
		new Thread(new LoginResultRunnable(this, this.showDialog, res,
				this.userName, this.autoLogin, this.password)).start();
	}
/**
 * 处理登录反馈结果；
 * 
 * @param res登录回应结果；
 * @see DataCallback#onSuccess(Object)
 */
	private void handleResponse(ResTO res) {
		this.owner.handler.removeMessages(100025);
		new Thread(new LoginResultRunnable(this, this.showDialog, res,
				this.userName, this.autoLogin, this.password)).start();
	}

	/**
	 * 请求失败处理，未达到最大尝试次数时延迟重试，否则提示错误；
	 * 
	 */
	@Override
	public final void onFailure(Throwable error) {
		new StringBuilder("mLoginReqCount enter = ").append(LoginController.mLoginReqCount);
		// Worked example: if mMaxReqCount were 2, the first two failures each schedule 100015 and
		// raise the count to 1 and then 2; the third finds 2 < 2 false and reports the failure.
		if (LoginController.mLoginReqCount < LoginController.mMaxReqCount) {
			LoginController.loginInProgress = false;
			LoginController.mLoginReqCount=(LoginController.mLoginReqCount+1);
			this.owner.handler.sendEmptyMessageDelayed(100015, 3000L);
			this.owner.handler.removeMessages(100025);
			return;
		}
		// The count is static and shared with RegisterRetryCallback, so resetting it here gives
		// the next request of either kind a full set of retries.
		LoginController.mLoginReqCount = 0;
		// Drop this login's timeout as well, so it cannot cut the next login short.
		this.owner.handler.removeMessages(100025);
		if (this.owner.verifyView != null) {
			this.owner.verifyView = null;
		}
		new Thread(new LoginFailureRunnable(this, this.showDialog, error,
				this.password)).start();
	}
}
