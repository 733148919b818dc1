/*
 * Cancel handler: calls onCancel when a listener is set, then dismisses, which also clears the
 * entered digits.
 */
package com.brivofen.nfc.ui.widget;

import android.view.View;

final class PasswordCancelClickListener implements View.OnClickListener {

	private PayPasswordDialog dialog;

	PasswordCancelClickListener(PayPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onCancel();
		}
		dialog.dismiss();
	}
}
