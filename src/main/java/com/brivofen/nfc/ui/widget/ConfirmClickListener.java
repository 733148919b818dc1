package com.brivofen.nfc.ui.widget;

import android.view.View;
import android.widget.Toast;

final class ConfirmClickListener implements View.OnClickListener {

	private PayPasswordDialog dialog;

	ConfirmClickListener(PayPasswordDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The length checks guard confirm clicks even though the button is disabled below six digits.
	 * On success the dialog stays open.
	 */
	public final void onClick(View v) {
		if (dialog.passwordLength == 0) {
			Toast.makeText(dialog.activity, "请输入银行卡密码", android.widget.Toast.LENGTH_SHORT).show();
		} else {
			if (dialog.passwordLength != 6) {
				Toast.makeText(dialog.activity, "请输入6位银行卡密码", android.widget.Toast.LENGTH_SHORT).show();
			} else if (dialog.dialogListener != null) {
				// Gets null if the public key was never set, because encryptPassword returns
				// null on empty input.
				dialog.dialogListener.onPasswordSubmit(
						PayPasswordDialog.encryptPassword(dialog.publicKey));
			}
		}
	}
}
