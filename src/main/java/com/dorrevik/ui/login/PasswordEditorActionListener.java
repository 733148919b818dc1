/*
 * Starts the controller's login when the password field's IME reports the done action.
 */
package com.dorrevik.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 密码输入完成 (IME "done") 时登录, 与点击登录按钮相同.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
	final LoginController owner;

	PasswordEditorActionListener(final LoginController controller) {
		this.owner = controller;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		// 6 is the IME "done" action
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.login(false);
			return true;
		}
		// Returning false leaves every other action id to the framework's default handling.
		return false;
	}
}
