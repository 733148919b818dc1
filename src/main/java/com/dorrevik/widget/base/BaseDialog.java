package com.dorrevik.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 基础对话框<br>
 * 实现对返回按下的监听
 */
public class BaseDialog extends Dialog {
	/**
	 * When null, the back key follows the default Dialog behaviour.
	 */
	private OnBackListener backListener;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final void setOnBackListener(OnBackListener backListener) {
		this.backListener = backListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holds the listener's result: true means the listener consumed the back key.
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// has registed listener
			if (backListener != null) {
				// if onBack() doesn't intercept the back key, then close the
				// dialog
				consumed = backListener.onBack();
				// The listener did not consume the key, so the dialog is cancelled, which fires
				// any cancel listener.
				if (!consumed) {
					cancel();
					return super.onKeyDown(keyCode, event);
				} else {
					// Returning false leaves the dialog open and lets the key event go on to the
					// next handler.
					return false;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public static interface OnBackListener {

		/**
		 * called when back key was pressed.
		 * 
		 * @return true if you want to capture this event and stops it from
		 *         propagating further, or false otherwise.
		 */
		public boolean onBack();

	}
}
