package com.dorrevik.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 有大小变化事件的线性布局 Layout.
 * 
 */
public class ResizeLinearLayout extends LinearLayout {
    /**
     * Public, so callers may assign it directly; a null value means size changes are not reported.
     */
    public OnResizeListener resizeListener;

    private ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives size changes of this layout, for example when the window resizes it.
     */
    public interface OnResizeListener {
        /**
         * called when layout size changed
         * 
         * @param width
         *            new width size
         * @param height
         *            new height size
         * @param oldw
         *            old width size
         * @param oldh
         *            old height size
         */
        void onResize(int width, int height, int oldw, int oldh);
    }

    /**
     * Forwards every size change to the listener after the base class has handled it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are silently ignored.
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }

    private void setResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }
}
