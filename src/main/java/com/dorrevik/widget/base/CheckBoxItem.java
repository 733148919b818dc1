/*
 * Lays out a square box view followed by a single-line label in a vertically centered row, showing
 * one of two drawables as the box background according to the checked flag. The constructor builds
 * the box, then the label, then paints the box. It attaches CheckBoxClickListener so a tap
 * anywhere on the row reaches that handler, which is why the flag and listener are
 * package-visible.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 带文字的复选框，使用自定义的图标
 */
public final class CheckBoxItem extends LinearLayout {
    private Context context;

    /**
     * Read by CheckBoxClickListener; setChecked changes it and repaints the box in one step.
     */
    boolean checked;

    private int checkBoxSize;

    private TextView label;
    
    private View checkBox;

    private int checkedRes;
    
    private int uncheckedRes;

    OnToggleListener checkedListener;

    private CheckBoxItem(Context context, boolean isChecked) {
        super( context );
        this.context = context;
        checked = isChecked;
        setGravity(Gravity.CENTER_VERTICAL);

        // initCheckBox must run before initLabel, which derives the label margin from
        // checkBoxSize; the other order would leave the size, and so the margin, at 0.
        initCheckBox();
        initLabel();
        // Needs both checkBox and the two drawable ids that initCheckBox sets.
        updateCheckBox();
        
        setOnClickListener(new CheckBoxClickListener(this));
    }
    
    private void initCheckBox() {
    	// 图标的选中和未选中的图片资源
        checkedRes = R.drawable.dcn_login_checkbox_choosed;
        uncheckedRes = R.drawable.dcn_login_checkbox;
        checkBox = new View(context);
        checkBoxSize = Util.getInt(context, 16);
        LayoutParams lp = new LayoutParams(checkBoxSize, checkBoxSize);
        checkBox.setLayoutParams(lp);
        addView(checkBox);
    }

    private void initLabel() {
        label = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(lp);
        // label对图片的水平偏移，值为checkbox的一半高度
        lp.leftMargin = checkBoxSize / 2;
        label.setTextColor(getResources().getColor(R.color.dcn_title_button_choosed));
        label.setTextSize(Util.getTextSize(context, 18));
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER_VERTICAL);
        addView(label);
    }

    private void updateCheckBox() {
        if (checked) {
            checkBox.setBackgroundResource(checkedRes);
        } else {
            checkBox.setBackgroundResource(uncheckedRes);
        }
    }

    private boolean isChecked() {
        return checked;
    }

    private void setChecked(boolean isChecked) {
        this.checked = isChecked;
        updateCheckBox();
    }

    private void setLabel(String text) {
        label.setText(text);
    }

    private void setLabelSize(int textSize) {
        label.setTextSize(textSize);
    }

    private void setCheckedListener(OnToggleListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    private void setCheckRes(int checkedViewRes, int uncheckedViewRes) {
        this.checkedRes = checkedViewRes;
        this.uncheckedRes = uncheckedViewRes;
        updateCheckBox();
    }

    public interface OnToggleListener {
        void onToggle();
    }
}
