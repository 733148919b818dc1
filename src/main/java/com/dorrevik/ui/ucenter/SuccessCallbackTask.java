/*
 * A Runnable that, when run, passes the result string "success" to the StatusCallback it was built
 * with.
 */
package com.dorrevik.ui.ucenter;

final class SuccessCallbackTask implements Runnable {
	final UcenterWebPage.StatusCallback callback;

	SuccessCallbackTask(
			final UcenterWebPage.StatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.callback.finishWithResult("success");
	}
}
