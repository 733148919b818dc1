/*
 * Shows the name-rule hint while the registration name field has focus and sets it to GONE,
 * freeing its space, when focus leaves.
 */
package com.dorrevik.ui.login;

import android.view.View;

/**
 * 输入注册用户名时显示用户名的规则提示.
 */
final class NameFocusListener implements View.OnFocusChangeListener {
	final LoginController owner;

	NameFocusListener(final LoginController controller) {
		this.owner = controller;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		owner.nameHintText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}
}
