package com.dorrevik.widget.announcement;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AnnouncementPopup popup;

	PopupDismissListener(AnnouncementPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onDismiss() {
		// The pending scroll message is removed so the callback does not run after dismissal.
		this.popup.handler.removeMessages(AnnouncementPopup.MSG_SCROLL);
	}
}
