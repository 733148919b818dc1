/*
 * When a TimerAlertDialog is cancelled, stops its countdown, finishes the dialog's context as an
 * Activity and then ends the process.
 */
package com.dorrevik.widget.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * finish current activity and {@link System#exit(int)} when cancel dialog.
 */
final class CancelFinisher implements DialogInterface.OnCancelListener {
	final TimerAlertDialog dialog;

	CancelFinisher(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The dialog's context must be an Activity; any other context makes the cast throw a
	 * ClassCastException before the exit runs.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.dialog.handler.removeMessages(TimerAlertDialog.MSG_COUNTDOWN);
		((Activity) this.dialog.context).finish();
		System.exit(0);
	}
}
