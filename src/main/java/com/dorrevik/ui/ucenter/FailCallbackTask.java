/*
 * A Runnable that, when run, passes the result string "fail" to the StatusCallback it was built
 * with.
 */
package com.dorrevik.ui.ucenter;

final class FailCallbackTask implements Runnable {
	final UcenterWebPage.StatusCallback callback;

	FailCallbackTask(final UcenterWebPage.StatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.callback.finishWithResult("fail");
	}
}
