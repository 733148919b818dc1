/*
 * Builds the Weibo login page. The constructor inflates a layout holding a WebView, configures
 * zoom, JavaScript, user agent and cache mode, attaches WeiboWebViewClient and WebBackListener,
 * and starts loading the given URL; getView returns the inflated view. The client calls
 * showLoading and dismissLoading around each page load and, on the intercept URL, posts it to
 * handler and dismisses backPressLayer. One lazily created loadingDialog serves every page load,
 * and cancelling it goes to WebCancelListener.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announcement.LoadingDialog;
import com.dorrevik.widget.base.BaseDialog;

/**
 * 微博登陆管理.
 *
 */
final class WeiboLoginHelper implements View.OnClickListener {
	/** context. */
	Context context;
	/** Resources. */
	private Resources resources;
	/** 显示网页内容. */
	private View view;
	/**
	 * 跳转页面.
	 */
	WebView webView;
	/** 返回监听Handler. */
	Handler handler;
	/**
	 * 处理手机back键.
	 */
	BaseDialog backPressLayer;
	/** 进度框. */
	LoadingDialog loadingDialog;
	/**
	 * 微博地址.
	 */
	private String url;

	/** 构造方法.
	 * @param context 上下文
	 * @param backPressLayer 处理back键
	 * @param url 微博地址
	 * @param handler 处理跳转Handler
	 */
	public WeiboLoginHelper(final Context context, final BaseDialog backPressLayer, final String url,
			final Handler handler) {
		this.context = context;
		resources = this.context.getResources();
		this.backPressLayer = backPressLayer;
		this.url = url;
		this.handler = handler;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dcn_weibo_login_web, null);
		webView = (WebView) view.findViewById(R.id.dcn_weibo_wv_content);
		WebSettings webSeting = webView.getSettings();
		webSeting.setSupportZoom(true);
		webSeting.setBuiltInZoomControls(true);
		webSeting.setJavaScriptEnabled(true);
		// Only the Mozilla/5.0 token is removed from the default user agent; the rest of the
		// string is kept.
		webSeting.setUserAgentString(webSeting.getUserAgentString().replace("Mozilla/5.0", ""));
		// Cache mode is chosen once, at construction; without a connection, cached copies are used
		// even when expired and the network is tried only when none exists.
		if (Util.hasConnectedNetwork(context)) {
			//连通网络时
			webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//默认使用cache
			webSeting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSeting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WeiboWebViewClient(this));
		// The back listener is set before loadUrl, so back presses during the first load already
		// go to the web history.
		this.backPressLayer.setOnBackListener(new WebBackListener(this));
		webView.loadUrl(this.url);
	}

	/**
	 * 重新创建网页视图.
	 */
	private void recreateWebView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dcn_weibo_login_web, null);
		webView = (WebView) view.findViewById(R.id.dcn_weibo_wv_content);
		WebSettings webSeting = webView.getSettings();
		webSeting.setSupportZoom(true);
		webSeting.setBuiltInZoomControls(true);
		webSeting.setJavaScriptEnabled(true);
		webSeting.setUserAgentString(webSeting.getUserAgentString().replace("Mozilla/5.0", ""));
		if (Util.hasConnectedNetwork(context)) {
			//连通网络时
			webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//默认使用cache
			webSeting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSeting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WeiboWebViewClient(this));
	}

	/**
	 * 返回view.
	 *
	 * @return View
	 */
	public View getView() {
		return view;
	}

	@Override
	public void onClick(final View v) {
		v.getId();
	}

	/**
	 * 显示进度框.
	 *
	 * @param tips 进度框消息
	 */
	void showLoading(final String tips) {
		// The dialog and its cancel listener are created only on first use and then reused; the
		// message is updated on every call, and show is skipped while it is visible, so repeated
		// page starts do not stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setOnCancelListener(new WebCancelListener(this));
		}
		loadingDialog.setMessage(tips);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 关闭进度框.
	 */
	void dismissLoading() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
