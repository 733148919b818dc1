/*
 * Compound view that fills a ViewFlipper with one single-line title per announcement and cycles
 * through them. Clicks anywhere on the strip pass the current list to the listener.
 * setAnnouncements may be called again; each call rebuilds the flipper from scratch.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorrevik.to.Announcement;
import com.dorrevik.util.R;

import java.util.List;

/**
 * 登录框中的公告条: 轮播公告标题, 点击时把公告交给 OnAnnouncementListener; 没有公告时隐藏.
 */
public class AnnView extends LinearLayout implements View.OnClickListener {
    private ViewFlipper flipper;
    private List<Announcement> announcements;
    private OnAnnouncementListener listener;

    public AnnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dcn_widget_annlayout, this);
        flipper = (ViewFlipper) findViewById(R.id.dcn_flipper);
        // The click listener sits on the whole strip, so tapping any title delivers the full list.
        setOnClickListener(this);
    }

    public void setAnnouncementListener(OnAnnouncementListener listener) {
        this.listener = listener;
    }

    public void setAnnouncements(List<Announcement> announcements) {
        this.announcements = announcements;
        // Stopping and clearing first keeps titles from an earlier call from lingering and
        // restarts flipping at the first new title.
        flipper.stopFlipping();
        flipper.removeAllViews();
        // The stored list is already replaced, so after a null or empty list onClick does nothing.
        if (announcements == null || announcements.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (Announcement announcement : announcements) {
            TextView title = new TextView(getContext());
            title.setSingleLine(true);
            // Each announcement title must not be null; trim drops surrounding whitespace.
            title.setText(announcement.title.trim());
            flipper.addView(title);
        }
        setVisibility(View.VISIBLE);
        flipper.startFlipping();
    }

    @Override
    public void onClick(View v) {
        if (listener != null && announcements != null && !announcements.isEmpty()) {
            listener.onAnnouncementClick(announcements);
        }
    }

    public interface OnAnnouncementListener {
        void onAnnouncementClick(List<Announcement> announcements);
    }
}
