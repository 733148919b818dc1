package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.dorrevik.AsyncHttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayResponseHandler extends AsyncHttpResponseHandler {
	final UcenterWebPage owner;

	UnionPayResponseHandler(final UcenterWebPage page) {
		super();
		this.owner = page;
	}

	@Override
	public final void onSuccess(final String content) {
		// The loading dialog is hidden on success, failure and finish alike, so finishUnionPayRequest must
		// tolerate a dialog already gone.
		this.owner.finishUnionPayRequest();
		// An empty reply does nothing beyond ending the request.
		if (!TextUtils.isEmpty(content)) {
			if (!content.contains("http://")) {
				this.owner.unionPayTn = content;
				UPPayAssistEx.startPayByJAR((Activity) this.owner.context,
						PayActivity.class, null,
						null, this.owner.unionPayTn, UcenterWebPage.UPPAY_MODE);
			} else {
				this.owner.webView.loadUrl(content);
			}
		}
	}

	@Override
	public final void onFailure(final Throwable error, final String content) {
		super.onFailure(error, content);
		this.owner.finishUnionPayRequest();
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		this.owner.finishUnionPayRequest();
	}
}
