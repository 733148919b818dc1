/*
 * Handles the HTTP reply to a Wepay order request made by UcenterWebPage, and calls
 * finishWepayRequest on success, failure and finish alike. A non-empty reply is URL-decoded,
 * parsed as JSON, and passed back as a string to BrivoFen.genWepayPayRequestJar along with
 * PayStartActivity and the owner's context, which must be an SdkActivity.
 */
package com.dorrevik.ui.ucenter;

import android.text.TextUtils;

import com.dorrevik.activity.SdkActivity;
import com.loopj.android.http.dorrevik.AsyncHttpResponseHandler;
import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfcstd.BrivoFen;

import java.net.URLDecoder;

import org.json.JSONObject;

final class WepayResponseHandler extends AsyncHttpResponseHandler {
	final UcenterWebPage owner;

	WepayResponseHandler(final UcenterWebPage page) {
		super();
		this.owner = page;
	}

	@Override
	public final void onSuccess(final String content) {
		this.owner.finishWepayRequest();
		if (!TextUtils.isEmpty(content)) {
			try {
				// Malformed JSON, or an owner context that is not an SdkActivity, ends in the
				// catch below, which only prints the stack trace.
				JSONObject object = new JSONObject(URLDecoder.decode(content));
				BrivoFen.genWepayPayRequestJar(
						(SdkActivity) this.owner.context, PayStartActivity.class,
						object.toString(), true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onFailure(final Throwable error, final String content) {
		super.onFailure(error, content);
		this.owner.finishWepayRequest();
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		this.owner.finishWepayRequest();
	}
}
