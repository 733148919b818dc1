/*
 * Opens an AnnouncementPopup centred over the controller's root view when the announcement strip
 * is clicked. AnnView calls it only with a non-empty list, so the popup never gets an empty or
 * null list from that path.
 */
package com.dorrevik.ui.login;

import android.view.Gravity;

import com.dorrevik.to.Announcement;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.announcement.AnnouncementPopup;

import java.util.List;

/**
 * 点击登录框的公告条时, 弹出公告逐条显示.
 */
final class AnnouncementListener implements AnnView.OnAnnouncementListener {
	final LoginController owner;

	AnnouncementListener(final LoginController controller) {
		this.owner = controller;
	}

	@Override
	public final void onAnnouncementClick(final List<Announcement> announcements) {
		new AnnouncementPopup(owner.activity, announcements).showAtLocation(owner.rootView, Gravity.CENTER, 0, 0);
	}
}
