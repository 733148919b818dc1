/*
 * Wraps one Button in a centering row. Its size comes from Util.getInt on 200 by 42, and its text
 * size, color and background come from resources. Callers change only its text and click listener,
 * through two forwarding setters.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * A centered button of fixed size.
 * 
 */

final class ActionButtonView extends LinearLayout {
	private Button button;

	public ActionButtonView(Context context) {
		super(context);

		// Keeps the fixed-size button centered when this row is given more room, as in the
		// full-width row LoadMoreView assigns.
		setGravity(Gravity.CENTER);

		/* button style */
		int buttonWidth = Util.getInt(context, 200);
		int buttonHeight = Util.getInt(context, 42);

		button = new Button(context);

		LayoutParams lp = new LayoutParams(buttonWidth, buttonHeight);
		button.setLayoutParams(lp);

		button.setGravity(Gravity.CENTER);
		button.setTextSize(Util.getTextSize(context, 18));
		button.setTextColor(getResources().getColor(R.color.dcn_title_button_unchoosed));
		button.setBackgroundResource(R.drawable.dcn_select_login_button_lh);

		addView(button);
	}

	public final void setButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public final void setButtonText(String text) {
		button.setText(text);
	}
}
