package com.dorrevik.widget.base;

import android.view.View;

/**
 * nothing to do when loadMore failed and click retry button
 */
final class EmptyRetryClickListener implements View.OnClickListener {
	/**
	 * Stands in for a missing retry listener; a click has no effect.
	 */
	final LoadMoreView owner;

	EmptyRetryClickListener(LoadMoreView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		/* 没有监听将什么都不做 */
	}
}
