package com.dorrevik.ui.login;

import android.view.View;

/**
 * 点击消失.
 *
 */
final class DismissClickListener implements View.OnClickListener {
		/** AccountSelectDialog. */
		private final AccountSelectDialog dialog;

		/**
		 * 利用dialog初始化.
		 *
		 * @param dialog
		 *            AccountSelectDialog
		 */
		DismissClickListener(final AccountSelectDialog dialog) {
			// The title's back arrow closes the whole account dialog.
			this.dialog = dialog;
		}

		/**
		 * 点击事件.
		 *
		 * @param v 被点击View
		 */
		@Override
		public void onClick(final View v) {
			this.dialog.dismiss();
		}
}
