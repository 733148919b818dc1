/*
 * Footer row with three states: a loading item, a load-more button and a retry button. The last
 * two share one ActionButtonView, whose text and click listener are swapped per state. Both
 * children start hidden, so nothing shows until a show method runs, and when no listener is set
 * for a state an empty one is installed instead.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 可以在ListView底部填充的加载更多的View
 * <ul>
 * <li>loadMoreListener：加载更多按扭</li>
 * <li>retryListener：重试按扭</li>
 * <li><strong>loading</strong>: 显示加载进度</li>
 * <li><strong>error</strong>: 错误</li>
 * </ul>
 */
public final class LoadMoreView extends LinearLayout {
	private ActionButtonView actionButton;
	private LoadingItem loadingItem;
	private View.OnClickListener loadMoreListener;
	private View.OnClickListener retryListener;

	private LoadMoreView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.dcn_info_bg));

		int viewHeight = Util.getInt(context, 60);
		actionButton = new ActionButtonView(context);
		addView(actionButton);
		loadingItem = new LoadingItem(context);
		loadingItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight));
		addView(loadingItem);
		// The button row and the loading item share the same height, so switching states keeps the
		// footer height steady.
		actionButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
		
		actionButton.setVisibility(View.GONE);
		loadingItem.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中的状态:
	 * <ul>
	 * <li>显示带进度的加载项</li>
	 * <li>隐藏“重试”按扭</li>
	 * <li>隐藏“加载更多”按扭</li>
	 * </ul>
	 */
	private void showLoading() {
		// The button keeps whatever listener it last had, but as a GONE view it receives no taps
		// while loading.
		loadingItem.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
	}

	/**
	 * 显示加载更多的按扭:
	 * <ul>
	 * <li>隐藏带进度的加载项</li>
	 * <li>显示“加载更多”按扭</li>
	 * <li>隐藏“重试”按扭</li>
	 * </ul>
	 */
	private void showLoadMore() {
		loadingItem.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setButtonText("加载更多信息...");
		if (loadMoreListener != null) {
			actionButton.setButtonClickListener(loadMoreListener);
		} else {
			// Replacing rather than keeping the old listener stops a retry listener left over from
			// showError from running on a load-more tap.
			actionButton.setButtonClickListener(new EmptyLoadMoreClickListener(this));
		}
	}

	/**
	 * 显示错误状态重加载的项目:
	 * <ul>
	 * <li>隐藏带进度的加载项</li>
	 * <li>显示“重试”按扭</li>
	 * <li>隐藏“加载更多”按扭</li>
	 * </ul>
	 */
	private void showError() {
		loadingItem.setVisibility(View.GONE);
		actionButton.setButtonText("加载失败，点击重试...");
		actionButton.setVisibility(View.VISIBLE);
		if (retryListener != null) {
			actionButton.setButtonClickListener(retryListener);
		} else {
			// Likewise, the load-more listener left over from showLoadMore must not fire on a
			// retry tap.
			actionButton.setButtonClickListener(new EmptyRetryClickListener(this));
		}
	}
	
	/**
	 * 设加载更多按扭的点击事件
	 * 
	 * @param l 点击事件
	 */
	private void setLoadMoreListener(View.OnClickListener l) {
		this.loadMoreListener = l;
	}
	
	/**
	 * 设重试按扭的点击事件
	 * 
	 * @param l 点击事件
	 */
	private void setRetryListener(View.OnClickListener l) {
		this.retryListener = l;
	}
}
