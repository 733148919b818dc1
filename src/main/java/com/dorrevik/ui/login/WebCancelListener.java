/*
 * When the Weibo loading dialog is cancelled, steps the web view back one page if it has history,
 * otherwise dismisses the back-press layer; nothing happens when webView is null.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

/**
 * cancle 返回键.
 *
 */
final class WebCancelListener implements DialogInterface.OnCancelListener {
	/** WeiboLoginHelper. */
	private final WeiboLoginHelper helper;

	/**
	 * @param weiboHelper WeiboLoginHelper
	 */
	WebCancelListener(final WeiboLoginHelper weiboHelper) {
		helper = weiboHelper;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (helper.webView != null) {
			if (helper.webView.canGoBack()) {
				helper.webView.goBack();
			} else {
				helper.backPressLayer.dismiss();
			}
		}
	}
}
