package com.dorrevik.widget.base;

import android.view.View;

/**
 * nothing to do when no load-more listener was set on {@link LoadMoreView}
 */
final class EmptyLoadMoreClickListener implements View.OnClickListener {
	/**
	 * Installed in place of a missing listener; a click is consumed and does nothing.
	 */
	final LoadMoreView owner;

	EmptyLoadMoreClickListener(LoadMoreView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		/* 没有监听将什么都不做 */
	}
}
