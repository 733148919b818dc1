/*
 * On a title button tap, hides any loading dialog first and then dismisses the detail's own
 * dialog.
 */
package com.dorrevik.widget.announcement;

import android.view.View;

final class DetailCloseListener implements View.OnClickListener {
	final AnnouncementDetail detail;

	DetailCloseListener(AnnouncementDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		this.detail.dismissLoading();
		this.detail.dialog.dismiss();
	}
}
