/*
 * Title bar that inflates its own layout and looks up the icon, title text and close button once
 * in the constructor, then setupTitle fills them in.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 标题栏: 图标, 标题和关闭按钮.
 */
public class TitleLayout extends RelativeLayout {
    private ImageView icon;
    private TextView title;
    private View closeButton;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dcn_widget_titlelayout, this);
        icon = (ImageView) findViewById(R.id.dcn_icon);
        title = (TextView) findViewById(R.id.dcn_title_text);
        closeButton = findViewById(R.id.dcn_exit);
    }

    /**
     * Call this after construction. A null close listener leaves the close button without a
     * handler.
     */
    public final void setupTitle(int iconId, String text, View.OnClickListener closeListener) {
        icon.setImageResource(iconId);
        title.setText(text);
        closeButton.setOnClickListener(closeListener);
    }
}
