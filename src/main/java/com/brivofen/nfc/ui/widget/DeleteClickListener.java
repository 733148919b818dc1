/*
 * Delete-key handler: with no digits entered it does nothing; otherwise it re-enables any disabled
 * indicator, then clears the last selected indicator and decrements passwordLength.
 */
package com.brivofen.nfc.ui.widget;

import android.view.View;
import android.widget.Button;

import com.brivofen.nfc.utils.Ur;

final class DeleteClickListener implements View.OnClickListener {

	private PayPasswordDialog dialog;

	DeleteClickListener(PayPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if(dialog.passwordLength == 0){
			return;
		}
		Ur.d88103A7739449C8E();
		boolean flag = false;

		for (int i = 0; i < dialog.keyButtons.size(); i++) {
			if (!((Button) dialog.keyButtons.get(i)).isEnabled()) {
				PayPasswordDialog.setKeyState((Button) dialog.keyButtons.get(i), 1);
			}
		}

		// Scans backward from index passwordLength − 1. After the decrement the count is at most
		// 5, so flag stays false and Confirm always ends up disabled here.
		int i = dialog.passwordLength - 1;
		do {
			if (i < 0) {
				break;
			}
			Button button = (Button)dialog.keyButtons.get(i);
			if (button.isSelected()) {
				PayPasswordDialog.setKeyState(button, 0);
				dialog.passwordLength = dialog.passwordLength - 1;
				if (dialog.passwordLength == 6) {
					flag = true;
				}
				dialog.confirmButton.setEnabled(flag);
				break;
			}
			i--;
		} while (true);
	}
}
