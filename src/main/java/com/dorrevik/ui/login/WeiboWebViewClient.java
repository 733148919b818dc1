/*
 * Watches page loads in the Weibo login WebView: each page start shows the helper's loading
 * dialog, each finish hides it, and a navigation to the login intercept URL is stopped and handed
 * over as message 100024.
 */
package com.dorrevik.ui.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

/**
 * 网页监听事件.
 *
 */
final class WeiboWebViewClient extends WebViewClient {
	/**
	 * WeiboLoginHelper.
	 */
	private final WeiboLoginHelper helper;

	/**
	 * 数据初始化.
	 *
	 * @param weiboHelper WeiboLoginHelper
	 */
	WeiboWebViewClient(final WeiboLoginHelper weiboHelper) {
		helper = weiboHelper;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		boolean handled = false;
		// A matching URL is not loaded: returning true cancels it, the full URL goes to the
		// handler and the web layer is dismissed; any other URL returns false and loads normally.
		if (url.contains("login/intercept?login=weibo")) {
			handled = true;
			helper.handler.obtainMessage(100024, url).sendToTarget();
			helper.backPressLayer.dismiss();
		}
		return handled;
	}

	/** 页面开始.
	 * @param view 页面
	 * @param url 地址
	 * @param favicon 图标
	 */
	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		helper.showLoading(helper.context.getString(R.string.dcn_forum_web_loading));
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		helper.dismissLoading();
	}
}
