/*
 * Handles the popup's delayed messages: shows the announcement at index while index is below the
 * list size, otherwise dismisses the popup if it is still showing.
 */
package com.dorrevik.widget.announcement;

import android.os.Handler;
import android.os.Message;

final class PopupMessageCallback implements Handler.Callback {
	final AnnouncementPopup popup;

	PopupMessageCallback(AnnouncementPopup popup) {
		this.popup = popup;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (this.popup.index >= this.popup.announcements.size()) {
			if (this.popup.isShowing()) {
				this.popup.dismiss();
			}
		} else {
			this.popup.showAnnouncement(this.popup.announcements.get(this.popup.index));
		}
		// Returning true marks the message as handled whatever its what value.
		return true;
	}
}
