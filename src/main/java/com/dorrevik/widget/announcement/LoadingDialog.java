/*
 * Defines a waiting dialog with one message line, sized 310 by 70 through Util.getInt, that can be
 * cancelled by back but not by an outside touch.
 */
package com.dorrevik.widget.announcement;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class LoadingDialog extends Dialog {
	private Context context;
	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context, R.style.dcn_dialog_waiting);
		this.context = context;
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dcn_loading_layout);
		messageText = (TextView) findViewById(R.id.dcn_loading_tv_txt);
		setSize(310, 70);
	}

	private void setSize(int width, int height) {
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = Util.getInt(context, width);
		params.height = Util.getInt(context, height);
		getWindow().setAttributes(params);
	}

	public final void setMessage(String message) {
		// A null or empty message keeps the text already shown, so callers may pass either without
		// clearing the label.
		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}
	}
}
