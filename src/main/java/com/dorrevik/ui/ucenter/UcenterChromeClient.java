/*
 * A WebChromeClient for the user-center web page that suppresses page-driven UI. JavaScript alerts
 * are confirmed at once without showing a dialog, page titles are ignored, and console messages
 * are consumed.
 */
package com.dorrevik.ui.ucenter;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UcenterChromeClient extends WebChromeClient {

	final UcenterWebPage owner;

	UcenterChromeClient(UcenterWebPage page) {
		owner = page;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		result.confirm();
		return true;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage message) {
		return true;
	}
}
