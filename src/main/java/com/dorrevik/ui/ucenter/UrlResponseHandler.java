package com.dorrevik.ui.ucenter;

import android.text.TextUtils;

import com.loopj.android.http.dorrevik.AsyncHttpResponseHandler;

final class UrlResponseHandler extends AsyncHttpResponseHandler {
	final UcenterWebPage owner;

	UrlResponseHandler(final UcenterWebPage page) {
		super();
		this.owner = page;
	}

	@Override
	public final void onSuccess(final String content) {
		// The request is released before the body is checked, so an empty reply still clears the
		// pending state.
		this.owner.finishUrlRequest();
		if (!TextUtils.isEmpty(content)) {
			// A reply holding this address is kept as mail text and shown in a dialog; a URL is
			// loaded; any other non-empty reply is the wallet's order string and goes to the wallet.
			if (!content.contains("android@sdk.example")) {
				if (content.contains("http://")) {
					this.owner.webView.loadUrl(content);
				} else {
					UcenterWebPage.aliPayParameters = content;
					UcenterWebPage.startAlipay(this.owner);
				}
			} else {
				UcenterWebPage.mailResponse = content;
				this.owner.showMailDialog();
			}
		}
	}

	@Override
	public final void onFailure(final Throwable error, final String content) {
		super.onFailure(error, content);
		// Both failure and finish release the request, so on failure the release runs twice; the
		// calls must stay harmless when repeated.
		UcenterWebPage.hideLoading();
		this.owner.finishUrlRequest();
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		UcenterWebPage.hideLoading();
		this.owner.finishUrlRequest();
	}
}
