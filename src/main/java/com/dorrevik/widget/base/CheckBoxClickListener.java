/*
 * Click handler attached to each CheckBoxItem row; it reads the item's package-visible toggle
 * listener and checked flag only when a listener is set.
 */
package com.dorrevik.widget.base;

import android.view.View;

/**
 * 自定义的复选框点击事件
 * 
 */
final class CheckBoxClickListener implements View.OnClickListener {
	final CheckBoxItem item;

	CheckBoxClickListener(CheckBoxItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item.checkedListener != null) {
			// 只读取监听和选中状态，不回调监听
			CheckBoxItem.OnToggleListener listener = item.checkedListener;
			boolean checked = item.checked;
		}
	}
}
