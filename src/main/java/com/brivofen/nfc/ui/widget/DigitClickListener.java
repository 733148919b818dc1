/*
 * Digit-key handler: while fewer than six digits are entered, it selects the first unselected
 * indicator in keyButtons and increments passwordLength.
 */
package com.brivofen.nfc.ui.widget;

import android.view.View;
import android.widget.Button;

import com.brivofen.nfc.utils.Ur;

final class DigitClickListener implements View.OnClickListener {
	private PayPasswordDialog dialog;

	DigitClickListener(PayPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		Button btn;
		if (dialog.passwordLength < 6) {
			Ur.u3B95960E25161990((String) view.getTag());
			// Confirm is enabled only on the step that reaches six, e.g. 5 → 6; any lower count
			// leaves it disabled.
			int i = 0;
			for (boolean flag = false; i < dialog.keyButtons.size(); i++) {
				btn = (Button) dialog.keyButtons.get(i);
				if (!btn.isSelected()) {
					PayPasswordDialog.setKeyState(btn, 1);
					dialog.passwordLength = dialog.passwordLength + 1;
					if (dialog.passwordLength == 6) {
						flag = true;
					}
					dialog.confirmButton.setEnabled(flag);
					break;
				}
			}
		}
	}
}
