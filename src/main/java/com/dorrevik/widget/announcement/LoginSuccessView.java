/*
 * Inflates dcn_login_success and shows one line made of the user name followed by a welcome
 * string. The name is coloured with dcn_login_name_color and the welcome part white.
 */
package com.dorrevik.widget.announcement;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

public final class LoginSuccessView extends LinearLayout {

	public LoginSuccessView(Context context, String name) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dcn_login_success, null);
		TextView nameText = (TextView) view.findViewById(R.id.dcn_name);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.dcn_login_name_color));
		ForegroundColorSpan welcomeSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.dcn_white));
		String welcom = context.getString(R.string.dcn_login_welcom);
		// name feeds both the join and indexOf, so a null name makes nameWelcom start with "null"
		// and then indexOf(null) throws.
		String nameWelcom = name + welcom;
		// namePosition is always 0 because the string starts with name. For example, "Ann" plus a
		// seven-character welcome gives spans 0–3 and 3–10.
		int namePosition = nameWelcom.indexOf(name);
		int welcomPosition = nameWelcom.indexOf(welcom);
		int[] spanStarts = new int[] { namePosition, welcomPosition };
		SpannableStringBuilder spanText = new SpannableStringBuilder(nameWelcom);
		// EXCLUSIVE_INCLUSIVE spans stretch over text inserted at their end but not at their
		// start.
		spanText.setSpan(colorSpan, spanStarts[0], spanStarts[0] + name.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanText.setSpan(welcomeSpan, spanStarts[1], spanStarts[1]
				+ welcom.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// nameWelcom is empty only when both name and welcome are empty, and in that case the text
		// view is hidden.
		if (!TextUtils.isEmpty(nameWelcom)) {
			nameText.setText(spanText);
			nameText.setVisibility(View.VISIBLE);
		} else {
			nameText.setVisibility(View.GONE);
		}
		addView(view);
	}
}
