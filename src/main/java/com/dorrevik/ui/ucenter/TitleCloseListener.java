/*
 * Dismisses the owning RechargeEntryView's parent dialog when the title bar's exit button is
 * tapped, and skips a dialog that is null or already hidden.
 */
package com.dorrevik.ui.ucenter;

import android.view.View;

final class TitleCloseListener implements View.OnClickListener {
	final RechargeEntryView owner;

	TitleCloseListener(final RechargeEntryView entryView) {
		this.owner = entryView;
	}

	@Override
	public final void onClick(final View view) {
		if (this.owner.parentDialog != null
				&& this.owner.parentDialog.isShowing()) {
			this.owner.parentDialog.dismiss();
		}
	}
}
