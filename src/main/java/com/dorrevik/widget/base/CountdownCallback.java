/*
 * Handles each countdown tick of a TimerAlertDialog, either auto-confirming at zero or showing the
 * seconds left and rescheduling itself one second later.
 */
package com.dorrevik.widget.base;

import android.os.Handler;
import android.os.Message;

import com.dorrevik.util.R;

/**
 * handles messages from {@link TimerAlertDialog#handler}.
 */
final class CountdownCallback implements Handler.Callback {
	final TimerAlertDialog dialog;

	CountdownCallback(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean handleMessage(Message message) {
		if (this.dialog.secondsLeft == 0) {
			this.dialog.dismiss();

			if (this.dialog.positiveListener != null) {
				this.dialog.positiveListener.onClick(this.dialog, R.id.dcn_btn_positive);
			}
		} else {
			String btnText = this.dialog.positiveText + this.dialog.context.getString(R.string.dcn_init_retry_1, this.dialog.secondsLeft);
			this.dialog.positiveButton.setText(btnText);
			this.dialog.handler.sendEmptyMessageDelayed(TimerAlertDialog.MSG_COUNTDOWN, 1000);
		}
		// Decrements on both paths. With a timer of 3, the button reads 3 at show and after the
		// first tick, then 2, then 1. The fourth tick, about four seconds after show,
		// auto-confirms and leaves the count at -1.
		--this.dialog.secondsLeft;
		return true;
	}
}
