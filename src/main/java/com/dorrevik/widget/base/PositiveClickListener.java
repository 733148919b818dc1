/*
 * Confirms a TimerAlertDialog on click. It dismisses first, so DismissCleaner drops pending
 * countdown ticks and auto-confirm cannot fire as well. It then calls the listener with the
 * button's view id as the which value.
 */
package com.dorrevik.widget.base;

import android.view.View;

import com.dorrevik.util.R;

/**
 * callback when the positive button on dialog was clicked.
 */
final class PositiveClickListener implements View.OnClickListener {
	final TimerAlertDialog dialog;

	PositiveClickListener(TimerAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		if (this.dialog.positiveListener != null) {
			this.dialog.positiveListener.onClick(this.dialog, R.id.dcn_btn_positive);
		}
	}
}
