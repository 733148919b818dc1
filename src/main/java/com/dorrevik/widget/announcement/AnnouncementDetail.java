/*
 * Builds the content view for an announcement detail dialog: a title bar and a WebView that loads
 * the given URL with zoom and JavaScript on. The dialog's back key goes to DetailBackListener and
 * the title button goes to DetailCloseListener. DetailWebViewClient calls showLoading and
 * dismissLoading around each page load, so one LoadingDialog is shared across pages. The caller
 * must set getView() as the dialog's content and show the dialog.
 */
package com.dorrevik.widget.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.R;
import com.dorrevik.widget.TitleLayout;
import com.dorrevik.widget.base.BaseDialog;

/**
 * 公告详情
 * 
 */
public final class AnnouncementDetail {
	private View rootView;
	WebView webView;
	Context context;
	BaseDialog dialog;
	private TitleLayout titleLayout;
	LoadingDialog loadingDialog;

	public AnnouncementDetail(Context aContext, BaseDialog aDialog,
			String title, String url) {
		// A null title falls back to the string resource; an empty title is kept as it is.
		if (title == null) {
			title = aContext.getString(R.string.dcn_announcement_detail_title);
		}
		this.context = aContext;
		this.dialog = aDialog;
		this.dialog.setOnBackListener(new DetailBackListener(this));
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.dcn_announcement_info, null);
		titleLayout = (TitleLayout) rootView
				.findViewById(R.id.dcn_float_settings_title);
		titleLayout.setupTitle(R.drawable.dcn_ann_pre, title, new DetailCloseListener(
				this));
		webView = (WebView) rootView.findViewById(R.id.dcn_webview);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.loadUrl(url);
	}

	/**
	 * The loading dialog is created on the first call only, so later page starts reuse it and just
	 * update its message.
	 */
	void showLoading(String loading) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setMessage(loading);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public final View getView() {
		return rootView;
	}
}
