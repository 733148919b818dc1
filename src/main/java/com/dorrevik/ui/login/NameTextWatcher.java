/*
 * Binds ClearTextWatcher to the controller's registration name field and its delete button.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.ClearTextWatcher;

/**
 * 注册用户名有内容时显示它的删除按钮.
 */
final class NameTextWatcher extends ClearTextWatcher {

	NameTextWatcher(final LoginController controller) {
		super(controller.registerNameEdit, controller.deleteNameView);
	}
}
