/*
 * Offers back presses to the Weibo web view first: if it can go back, it steps back one page and
 * reports the press handled, otherwise it returns false.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.base.BaseDialog;

/**
 * back键返回.
 *
 */
final class WebBackListener implements BaseDialog.OnBackListener {
	/**
	 * WeiboLoginHelper.
	 */
	private final WeiboLoginHelper helper;

	/**
	 * 数据初始化.
	 *
	 * @param weiboHelper WeiboLoginHelper
	 */
	WebBackListener(final WeiboLoginHelper weiboHelper) {
		helper = weiboHelper;
	}

	@Override
	public boolean onBack() {
		boolean handled = false;
		if (helper.webView != null && helper.webView.canGoBack()) {
			helper.webView.goBack();
			handled = true;
		}
		return handled;
	}
}
