/*
 * Handles the soft keyboard's Done action in the recharge amount field by hiding the keyboard and
 * then submitting through the owning RechargeEntryView.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
	final RechargeEntryView owner;

	ImeDoneListener(final RechargeEntryView entryView) {
		this.owner = entryView;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId,
			final KeyEvent event) {
		// Only IME_ACTION_DONE is consumed. Returning false for any other action lets the field
		// apply its default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			((InputMethodManager) view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					view.getWindowToken(), 0);
			this.owner.submitRecharge();
			return true;
		}
		return false;
	}
}
