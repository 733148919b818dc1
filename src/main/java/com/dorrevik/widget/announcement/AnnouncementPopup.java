/*
 * Shows a list of announcements one at a time in a popup, moving on every three seconds. The
 * constructor shows the first item. Each showAnnouncement call fills the views, stores the item's
 * URL and title as tags on the info link, advances index and posts a delayed MSG_SCROLL.
 * PopupMessageCallback handles that message by showing the next item, or by dismissing once index
 * reaches the list size. PopupDismissListener removes any pending MSG_SCROLL. Tapping the info
 * link opens an AnnouncementDetail in a new BaseDialog.
 */
package com.dorrevik.widget.announcement;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.to.Announcement;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;

import java.util.List;

public final class AnnouncementPopup extends PopupWindow implements
		View.OnClickListener {
	private Context context;
	private View closeButton;
	private TextView infoText;
	Handler handler;
	public static final int MSG_SCROLL = 1;
	private TextView contentText;
	private TextView titleText;
	private TextView publishTimeText;
	private TextView countText;
	/**
	 * These are resource ids used as tag keys on infoText, because View.setTag(int, Object)
	 * requires an application resource id as its key.
	 */
	private static final int TAG_TITLE = R.id.dcn_announcement_iv;
	private static final int TAG_URL = R.id.dcn_announcement_bottom_ly;
	List<Announcement> announcements;
	/**
	 * This is the position of the next item to show, so after showAnnouncement it is one past the
	 * item on screen.
	 */
	int index = 0;

	public AnnouncementPopup(Context aContext,
			List<Announcement> notifications) {
		super(aContext);
		this.context = aContext;
		announcements = notifications;
		index = 0;
		handler = new Handler(new PopupMessageCallback(this));
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View root = inflater.inflate(R.layout.dcn_announcement, null);
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		contentText = (TextView) root
				.findViewById(R.id.dcn_announcement_content_tv);
		closeButton = root.findViewById(R.id.dcn_announcement_close_iv);
		closeButton.setOnClickListener(this);
		infoText = (TextView) root.findViewById(R.id.dcn_announcement_info_tx);
		infoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		infoText.setOnClickListener(this);
		titleText = (TextView) root.findViewById(R.id.dcn_announcement_tv);
		publishTimeText = (TextView) root
				.findViewById(R.id.dcn_announcement_tv_publish_time);
		countText = (TextView) root.findViewById(R.id.dcn_announcement_count);

		// The list must not be empty, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		showAnnouncement(announcements.get(index));

		setContentView(root);
		// The width comes from the dcn_dialog_width_scale_large integer passed through
		// Util.getInt, and the height wraps the content.
		setWidth(Util.getInt(context, context.getResources().getInteger(
				R.integer.dcn_dialog_width_scale_large)));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);
		this.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	public final void onClick(View v) {
		// Only the close button and the info text have this listener, so a click from any other
		// view does nothing.
		if (v == this.closeButton) {
			dismiss();
		} else {
			if (v == this.infoText) {
				// The title and URL come from the tags of the item currently shown; a null title
				// makes AnnouncementDetail use its default.
				final BaseDialog notificationDialog = new BaseDialog(context,
						R.style.dcn_dialog_login);
				final AnnouncementDetail detail = new AnnouncementDetail(
						context, notificationDialog,
						(String) v.getTag(TAG_TITLE),
						(String) v.getTag(TAG_URL));
				notificationDialog.setContentView(detail.getView());
				notificationDialog.setCanceledOnTouchOutside(false);
				notificationDialog.setCancelable(false);
				// The window attributes are edited after show() and written back with
				// setAttributes so the new size applies.
				notificationDialog.show();
				WindowManager.LayoutParams attrs = notificationDialog
						.getWindow().getAttributes();
				attrs
						.width = Util
						.getInt(
								context,
								context
										.getResources()
										.getInteger(
												R.integer.dcn_dialog_width_scale_large));
				attrs.height = Util.getInt(context, context.getResources()
						.getInteger(R.integer.dcn_dialog_width_scale_large));

				notificationDialog.getWindow()
						.setAttributes(attrs);
			}
		}

	}

	final void showAnnouncement(Announcement notification) {
		// title, content and publishTime must be non-null because trim() is called on each;
		// content is parsed as HTML.
		titleText.setText(notification.title.trim());
		contentText.setText(Html.fromHtml(notification.content.trim()));
		publishTimeText.setText(notification.publishTime.trim());
		// index still holds the item's zero-based position here, so the counter is one-based: the
		// first item shows 1.
		countText.setText(context.getString(R.string.dcn_announcement_index,
				index + 1));
		infoText.setTag(TAG_URL, notification.url);
		infoText.setTag(TAG_TITLE, notification.title);
		// index is advanced before the message is scheduled. With three items, the third call
		// leaves index at 3, so the next message dismisses the popup.
		index++;
		// PopupMessageCallback either shows the item at index or
		// dismisses.
		handler.sendEmptyMessageDelayed(MSG_SCROLL, 3000);
	}

}
