/*
 * Shows a download prompt with optional title, size, date and message, plus OK and cancel buttons.
 * Setters only store values; onCreate inflates the layout and updateView copies them into the
 * views once, so everything must be set before the dialog is first shown. Either button calls its
 * listener, if any, with the matching DialogInterface button constant and then dismisses the
 * dialog. The back key is handled by BaseDialog.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 下载提示对话框
 * <ul>
 * <li>可定制标题、大小、日期、内容</li>
 * <li>可定制确定和取消按钮</li>
 * </ul>
 */
public final class DownloadAlertDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * Used for string resources and file-size formatting in updateView.
	 */
	private Context context;
	private String title;
	private String message;
	private String date;
	/**
	 * Byte count; 0 or less hides the size line.
	 */
	private long size;
	private String okText;
	private String cancelText;
	private OnClickListener okListener;
	private OnClickListener cancelListener;

	private TextView titleView;

	private TextView sizeView;

	private TextView dateView;

	private TextView msgView;

	private Button okButton;

	private Button cancelButton;

	public DownloadAlertDialog(Context context) {
		this(context, R.style.dcn_dialog_login);
	}

	private DownloadAlertDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dcn_download_alert_dialog);

		updateView();
	}

	/**
	 * Each text view is shown only when its value is non-empty and is otherwise set to GONE, so it
	 * takes no space; buttons keep the layout's own text when no text was set.
	 */
	private void updateView() {
		titleView = (TextView) findViewById(R.id.dcn_download_tv_tilte);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		sizeView = (TextView) findViewById(R.id.dcn_download_tv_size);
		if (size > 0) {
			// Formatter.formatFileSize turns the byte count into a short localized string, which
			// fills the dcn_download_size resource.
			String formatSize = Formatter.formatFileSize(context, size);
			sizeView.setText(context.getString(R.string.dcn_download_size, formatSize));
			sizeView.setVisibility(View.VISIBLE);
		} else {
			sizeView.setVisibility(View.GONE);
		}
		dateView = (TextView) findViewById(R.id.dcn_download_tv_date);
		if (!TextUtils.isEmpty(date)) {
			dateView.setText(date);
			dateView.setVisibility(View.VISIBLE);
		} else {
			dateView.setVisibility(View.GONE);
		}
		msgView = (TextView) findViewById(R.id.dcn_download_tv_msg);
		if (!TextUtils.isEmpty(message)) {
			msgView.setText(message);
			msgView.setVisibility(View.VISIBLE);
		} else {
			msgView.setVisibility(View.GONE);
		}
		okButton = (Button) findViewById(R.id.dcn_download_btn_ok);
		okButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		cancelButton = (Button) findViewById(R.id.dcn_download_btn_cancel);
		cancelButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
	}

	public final void setTitleText(String text) {
		this.title = text;
	}

	public final void setMessage(String string) {
		this.message = string;
	}
	
	public final void setSize(long size) {
		this.size = size;
	}
	
	public final void setDate(String date) {
		this.date = date;
	}

	public final void setOkButton(String text, DialogInterface.OnClickListener listener) {
		this.okText = text;
		this.okListener = listener;
	}
	
	public final void setCancelButton(String text, DialogInterface.OnClickListener listener) {
		this.cancelText = text;
		this.cancelListener = listener;
	}

	/**
	 * Both buttons route here. The listener runs before dismiss, so it still sees the dialog
	 * showing; with a null listener the tap just dismisses.
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_download_btn_ok) {
			if (okListener != null) {
				okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			dismiss();
		} else if (id == R.id.dcn_download_btn_cancel) {
			if (cancelListener != null) {
				cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			dismiss();
		}
	}
}
