/*
 * Editor-action handler for the name field that moves focus to the password field and places the
 * cursor after its last character.
 */
package com.dorrevik.ui.login;

import android.text.Selection;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 账号输入完成后转到密码输入框.
 */
final class NameEditorActionListener implements TextView.OnEditorActionListener {
	final LoginController owner;

	NameEditorActionListener(final LoginController controller) {
		this.owner = controller;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		owner.passwordEdit.requestFocus();
		Selection.setSelection(owner.passwordEdit.getText(), owner.passwordEdit.length());
		// True marks every action id as handled, not only the done action.
		return true;
	}
}
