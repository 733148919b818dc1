package com.dorrevik.widget.base;

import android.view.View;

/**
 * cancel dialog, which terminates the current activity.
 */
final class NegativeClickListener implements View.OnClickListener {
	final TimerAlertDialog dialog;

	NegativeClickListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Cancel, unlike dismiss, triggers CancelFinisher, which exits the app.
		dialog.cancel();
	}
}
