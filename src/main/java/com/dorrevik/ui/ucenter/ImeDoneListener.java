package com.dorrevik.ui.ucenter;

import android.view.KeyEvent;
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
		// 6 is the IME "done" action
		if (actionId == 6) {
			((InputMethodManager) view.getContext().getSystemService(
					"input_method")).hideSoftInputFromWindow(
					view.getWindowToken(), 0);
			this.owner.submitRecharge();
			return true;
		}
		// Other actions return false so the default handling still runs.
		return false;
	}
}
