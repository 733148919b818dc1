/*
 * Click handler that empties the controller's registration name field by setting its text to an
 * empty string.
 */
package com.dorrevik.ui.login;

import android.view.View;

/**
 * 清空注册用户名.
 */
final class DeleteNameClickListener implements View.OnClickListener {
	final LoginController owner;

	DeleteNameClickListener(final LoginController controller) {
		this.owner = controller;
	}

	@Override
	public final void onClick(final View v) {
		owner.registerNameEdit.setText("");
	}
}
