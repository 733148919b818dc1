/*
 * Non-cancellable dialog shown during automatic login that displays the account name. Its
 * switch-account button calls the controller's logout.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 自动登录时的等待框: 显示正在登录的账号; 切换账号则放弃这次登录, 回到登录界面.
 */
final class WaitingDialog extends Dialog implements View.OnClickListener {
	final LoginController owner;

	WaitingDialog(final Activity activity, final int theme, final LoginController controller, final String userName) {
		super(activity, theme);
		this.owner = controller;
		setContentView(R.layout.dcn_login_progress);
		// Back and outside touches cannot dismiss it, so the user leaves it through the
		// switch-account button.
		setCancelable(false);
		((TextView) findViewById(R.id.dcn_name)).setText(userName);
		findViewById(R.id.dcn_switch_account).setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		owner.logout();
	}
}
