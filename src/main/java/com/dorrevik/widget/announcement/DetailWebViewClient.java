/*
 * Keeps link navigation inside the detail WebView and shows the detail's loading dialog from each
 * page start until that page finishes.
 */
package com.dorrevik.widget.announcement;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

final class DetailWebViewClient extends WebViewClient {
	final AnnouncementDetail detail;

	DetailWebViewClient(AnnouncementDetail detail) {
		this.detail = detail;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each link is loaded in this same WebView, and returning true tells the WebView the app
		// has handled the URL.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		detail
				.showLoading(detail.context
						.getString(R.string.dcn_forum_web_loading));
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		detail.dismissLoading();
	}
}
