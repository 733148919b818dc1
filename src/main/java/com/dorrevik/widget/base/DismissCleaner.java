package com.dorrevik.widget.base;

import android.content.DialogInterface;

/***
 * remove the countdown messages from the Handler if the timer dialog was dismissed.
 */
final class DismissCleaner implements DialogInterface.OnDismissListener {
	final TimerAlertDialog dialog;

	DismissCleaner(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Uses the same message code as MSG_COUNTDOWN.
		this.dialog.handler.removeMessages(1);
	}
}
