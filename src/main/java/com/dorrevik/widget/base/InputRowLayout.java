/*
 * Lays out a horizontal row of a square icon view followed by a single-line EditText that takes
 * the remaining width. Helpers set the icon, hint and text, switch the input type, append length
 * or space filters, and hide the soft keyboard. The constructor builds the icon before the field,
 * so the icon sits on the left.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class InputRowLayout extends LinearLayout {
	protected static final int iconViewId = 1001;
	protected View iconView;
	protected EditText editText;
	protected Context context;
	protected int margin;

	private InputRowLayout(Context context) {
		super(context);
		this.context = context;
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Margin is 16 passed through Util.getInt: the icon's width, height and left margin, and
		// both side margins of the edit text.
		margin = Util.getInt(context, 16);
		// margin must be set before these two calls because both read it, and the icon is added
		// first so it sits on the left.
		setupIconView();
		setupEditText();
	}

	private void setupIconView() {
		iconView = new View(context);
		iconView.setId(iconViewId);
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
				margin, margin);
		iconViewParams.leftMargin = margin;
		iconView.setLayoutParams(iconViewParams);
		addView(iconView);
	}

	private void setupEditText() {
		editText = new EditText(context);
		// In a horizontal LinearLayout, MATCH_PARENT here fills the width left after the icon and
		// margins.
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editTextParams.leftMargin = margin;
		editTextParams.rightMargin = margin;
		editText.setLayoutParams(editTextParams);

		editText.setSingleLine(true);
		editText.setHintTextColor(getResources().getColor(R.color.dcn_hint));
		editText.setEllipsize(TextUtils.TruncateAt.END);
		editText.setTextSize(Util.getTextSize(context, 18));
		editText.setTextColor(getResources().getColor(
				R.color.dcn_title_button_unchoosed));
		// A transparent background replaces the EditText's default background drawable.
		editText.setBackgroundResource(R.drawable.dcn_transparent);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		addView(editText);
	}

	private void setIconBackground(int resId) {
		iconView.setBackgroundResource(resId);
	}

	private void setHint(String hint) {
		editText.setHint(hint);
	}

	private EditText getEditText() {
		return editText;
	}

	private String getText() {
		return editText.getText().toString();
	}

	private void setText(String text) {
		if (text == null) {
			text = "";
		}
		editText.setText(text);
	}

	/**
	 * After the type changes, the cursor is placed after the last character, for example at 6 for
	 * a six-character password.
	 */
	private void setPasswordInputType() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Spannable spanText = editText.getText();
		Selection.setSelection(spanText, spanText.length());
	}
	
	private void setVisiblePasswordInputType() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		Spannable spanText = editText.getText();
		Selection.setSelection(spanText, spanText.length());
	}

	private void setNumberInputType() {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setDecimalInputType() {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	private void setPhoneInputType() {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Appends a LengthFilter after any existing filters instead of replacing them. With one filter
	 * already set, the new array holds two, with the length limit last.
	 */
	private void setMaxLength(int maxNum) {
		InputFilter[] curFilters = editText.getFilters();
		if (curFilters != null) {
			InputFilter[] filters = new InputFilter[curFilters.length + 1];
			for (int i = 0; i < filters.length; i++) {
				if (i == curFilters.length) {
					filters[i] = new InputFilter.LengthFilter(maxNum);
				} else {
					filters[i] = curFilters[i];
				}
			}
			editText.setFilters(filters);
		} else {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(maxNum);
			editText.setFilters(filters);
		}
	}

	/**
	 * Follows the same copy-and-append steps as setMaxLength, so the order of these calls sets the
	 * order the filters run in.
	 */
	private void addSpaceFilter() {
		InputFilter[] curFilters = editText.getFilters();
		if (curFilters != null) {
			InputFilter[] filters = new InputFilter[curFilters.length + 1];
			for (int i = 0; i < filters.length; i++) {
				if (i == curFilters.length) {
					filters[i] = new SpaceFilter();
				} else {
					filters[i] = curFilters[i];
				}
			}
			editText.setFilters(filters);
		} else {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new SpaceFilter();
			editText.setFilters(filters);
		}
	}

	/**
	 * The EditText's window token is only set once it is attached, so hiding needs an attached
	 * field.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Returns source unchanged when the inserted text has no space, which keeps its spans. When
	 * spaces are removed the result is a plain String. For example, pasting "a b c" inserts "abc".
	 */
	public static final class SpaceFilter implements InputFilter {

        @Override
        public final CharSequence filter(CharSequence source, int start,
                int end, Spanned dest, int dstart, int dend) {
            // Spaces are dropped from typed or pasted text, plain or spannable.
            String text = source.subSequence(start, end).toString();
            // Only the plain space character is removed; tabs and other whitespace pass through.
            if (text.contains(" ")) {
                return text.replace(" ", "");
            }
            return source;
        }
    }
}
