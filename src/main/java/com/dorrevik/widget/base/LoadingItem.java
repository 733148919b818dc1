/*
 * Horizontal row of an inflated progress layout and a fixed loading text, vertically centered; the
 * two constructors let it be built in code or inflated from XML.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 带进度条和加载提示文字的项
 */
class LoadingItem extends LinearLayout {
	
	public LoadingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LoadingItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		
		/* 1. 进度条 */
		int progressSize = Util.getInt(context, 30);
		
		// Inflating with a null root drops the layout's own root params, so the size and margin
		// are set explicitly here.
		View progress = LayoutInflater.from(context).inflate(R.layout.dcn_layout_progress, null);
		LayoutParams lp = new LayoutParams(progressSize, progressSize);
		lp.leftMargin = Util.getInt(context, 20);
		progress.setLayoutParams(lp);
		addView(progress);
		
		/* 2. 文字 */
		TextView textView = new TextView(context);
		LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Reusing the progress margin gives equal gaps before the progress view and between it and
		// the text.
		textLp.leftMargin = lp.leftMargin;
		textView.setLayoutParams(textLp);
		addView(textView);
		textView.setTextSize(Util.getTextSize(context, 20));
		textView.setTextColor(getResources().getColor(R.color.dcn_title_button_unchoosed));
		textView.setText("正在加载数据，请稍候...");
	}
}
