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
		this.dialog.handler.removeMessages(TimerAlertDialog.MSG_COUNTDOWN);
	}
}
