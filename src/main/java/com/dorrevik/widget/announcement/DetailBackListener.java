/*
 * Handles the detail dialog's back key by stepping back in the WebView history, returning true
 * when it did so and false when there is no history.
 */
package com.dorrevik.widget.announcement;

import com.dorrevik.widget.base.BaseDialog;

final class DetailBackListener implements BaseDialog.OnBackListener {
	final AnnouncementDetail detail;

	DetailBackListener(AnnouncementDetail detail) {
		this.detail = detail;
	}

	@Override
	public final boolean onBack() {
		boolean intercept = false;
		if (this.detail.webView != null && this.detail.webView.canGoBack()) {
			detail.webView.goBack();
			intercept = true;
		}
		return intercept;
	}
}
