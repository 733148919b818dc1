/*
 * Runs PayTask.checkAccountIfExist for the given activity and stores the answer in the shared
 * static UcenterWebPage.alipayAccountExists flag.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

final class AccountCheckTask implements Runnable {
	private final Activity activity;

	AccountCheckTask(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		UcenterWebPage.alipayAccountExists = new PayTask(this.activity).checkAccountIfExist();
	}
}
