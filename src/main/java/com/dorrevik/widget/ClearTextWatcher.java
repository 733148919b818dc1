/*
 * TextWatcher that shows the delete view after each edit when the text is non-empty and sets it to
 * GONE when the text is empty.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框有内容时显示它的删除按钮, 没有内容时隐藏.
 */
public class ClearTextWatcher implements TextWatcher {
    private final View deleteView;

    public ClearTextWatcher(EditText editText, View deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every change, including setText(""), so clearing the field from code
        // also hides the button.
        deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
