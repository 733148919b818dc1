/*
 * Shows a dialog that lists stored accounts with their last app, last login time, remark and a
 * default-account checkbox, and lets the user pick, delete, set as default or re-remark an
 * account. The constructor loads the accounts from DatabaseUtil once, and AccountAdapter draws
 * them together with the AccountRecord map passed in or later replaced by updateRecords.
 * AccountAdapter is also the click, long-click and touch listener for every row. It tracks one row
 * that shows the delete button and one row in remark-editing mode; each event updates that state
 * and calls notifyDataSetChanged, so getView rebinds all rows. Picking a row sends message 100007
 * with the AccountInfo to the parent handler and dismisses the dialog, and saving a remark goes
 * through changeAnswer and AnswerChangeCallback.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.session.ApiUrls;
import com.dorrevik.session.HttpTask;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountRecord;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.DialogTitleLayer;
import com.dorrevik.widget.verify.VerifyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 账号选择界面.
 *
 */
final class AccountSelectDialog extends Dialog {
	/** Context. */
	Context context;
	/** LayoutInflater. */
	private LayoutInflater inflater;
	/** 父界面的 handler. */
	private Handler handler;
	/** 当前显示的 DialogTitleLayer. */
	private DialogTitleLayer titleLayer;
	/** 用户名列表 ListView. */
	private ListView accountList;
	/** 用户名列表 Adapter. */
	AccountAdapter adapter;
	/** 当前显示的用户列表. */
	private List<AccountInfo> accounts;
	/** 选择列表返回的数据. */
	private HashMap<Long, AccountRecord> accountRecords;
	/** 当前显示的 View. */
	private View contentView;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 * @param theme
	 *            主题
	 * @param handler
	 *            父界面的 handler
	 * @param records
	 *            选择列表返回的数据
	 */
	public AccountSelectDialog(final Context context, final int theme, final Handler handler,
			final HashMap<Long, AccountRecord> records) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		// The accounts are read once here; a later delete removes the entry from this in-memory
		// list and from the database separately.
		DatabaseUtil dbUtil = DatabaseUtil.getInstance(this.context);
		accounts = dbUtil.getAccounts();
		// The map is keyed by account mid, and accounts without an entry are drawn with
		// placeholder texts.
		accountRecords = records;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dcn_select_account, null);
		setContentView(contentView);
		this.titleLayer = (DialogTitleLayer) contentView.findViewById(R.id.dcn_float_settings_title);
		this.titleLayer.setTitleText(R.string.dcn_select_account_title);
		// The title bar's back button just dismisses the dialog.
		this.titleLayer.setOnBackClickListener(new DismissClickListener(this));
		this.titleLayer.setBackVisibility(View.VISIBLE);
		this.accountList = (ListView) contentView.findViewById(R.id.dcn_accounts);

		// The tip is a list footer, so it scrolls below the rows and is not counted by the
		// adapter.
		TextView tipText = new TextView(this.context);
		tipText.setTextSize(16);
		tipText.setTextColor(Color.parseColor("#acacac"));
		tipText.setText(this.context.getString(R.string.dcn_select_account_tip_delete));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tipText.setLayoutParams(lp);
		tipText.setGravity(Gravity.CENTER);
		accountList.addFooterView(tipText);

		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		adapter = new AccountAdapter();
		this.accountList.setAdapter(adapter);
	}

	/**
	 * 更新弹框选择的账号record信息.
	 *
	 * @param records 需要更新的改选的账号record信息
	 */
	public final void updateRecords(final HashMap<Long, AccountRecord> records) {
		// Only the record map is replaced and the account list stays the same; the refresh rebinds
		// each visible row against the new records.
		accountRecords = records;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter.
	 */
	final class AccountAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
		/** 所属的账号选择弹框. */
		final AccountSelectDialog outer = AccountSelectDialog.this;
		/** 当前要删除的账号的位置. */
		private int expandedPosition = -1;
		/** 当前处于编辑para的位置. */
		private int editingPosition = -1;
		/** 默认登录账号. */
		private long defaultAccountId = Util.getFromSharedPreferences("dj__default_account", context, -1L);
		/** 答案验证弹框. */
		VerifyDialog verifyDialog = null;

		@Override
		public int getCount() {
			// Counts accounts only, so the footer tip is never an adapter item.
			return accounts.size();
		}

		@Override
		public Object getItem(final int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// The position doubles as the item id, so ids shift after a deletion.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View retView = convertView;
			// record is null when the map has no entry for this mid.
			AccountInfo account = accounts.get(position);
			AccountRecord record = accountRecords.get(account.mid);

			// Rows are recycled: child views are looked up and cached in a ViewHolder only when a
			// new view is inflated, and a reused view gets its holder back from the tag.
			if (retView == null) {
				holder = new ViewHolder();
				retView = inflater.inflate(R.layout.dcn_select_account_item, null);

				holder.usernameView = (TextView) retView.findViewById(R.id.dcn_select_account_tv_username);
				holder.midView = (TextView) retView.findViewById(R.id.dcn_select_account_tv_mid);

				holder.deleteButton = retView.findViewById(R.id.dcn_delete);
				holder.remarkInput = (EditText) retView.findViewById(R.id.dcn_select_account_remarks);
				holder.okButton = (TextView) retView.findViewById(R.id.dcn_select_account_btn_ok);
				holder.lastAppView = (TextView) retView.findViewById(R.id.dcn_select_account_tv_lastapp);
				holder.dateView = (TextView) retView.findViewById(R.id.dcn_select_account_tv_date);
				holder.remarkShowLayout = retView.findViewById(R.id.dcn_select_account_ll_show_remark);
				holder.editRemarkLayout = retView.findViewById(R.id.dcn_select_account_ll_edit_remark);
				holder.defaultRadio = (CheckBox) retView.findViewById(R.id.dcn_select_account_default_radio);
				holder.remarkContentView = (TextView) retView.findViewById(R.id.dcn_select_account_tv_remark_content);
				holder.editIcon = (ImageView) retView.findViewById(R.id.dcn_select_account_edit_iv);

				retView.setTag(holder);
			} else {
				holder = (ViewHolder) retView.getTag();
			}

			// Account, record and position are rebound on every call, because a recycled holder
			// may have shown another row.
			holder.account = account;
			holder.record = record;
			holder.position = position;

			// At most one row, editingPosition, shows the remark editor; other rows show the
			// remark text and have their input cleared, so a recycled row does not keep text typed
			// in another row.
			if (editingPosition == position) {
				holder.remarkShowLayout.setVisibility(View.GONE);
				holder.editRemarkLayout.setVisibility(View.VISIBLE);
				holder.remarkInput.requestFocus();
			} else {
				holder.remarkShowLayout.setVisibility(View.VISIBLE);
				holder.editRemarkLayout.setVisibility(View.GONE);
				holder.remarkInput.clearFocus();
				holder.remarkInput.setText("");
			}

			holder.usernameView.setText(account.userName);
			// The mid is formatted into a localized string resource.
			String mid = AccountSelectDialog.this.context.getString(R.string.dcn_select_account_mid_tag, account.mid);
			holder.midView.setText(mid);

			// Without a record the last-app text is the none string, the date is empty because
			// formatDate(null) returns an empty string, and the remark is the no-remark string.
			if (record != null) {
				if (!TextUtils.isEmpty(record.lastAppName)) {
					holder.lastAppView.setText(record.lastAppName);
				} else {
					holder.lastAppView.setText(AccountSelectDialog.this.context.getString(R.string.dcn_select_account_last_app_none));
				}

				String date = formatDate(record.lastLoginTime);
				holder.dateView.setText(date);
				if (!TextUtils.isEmpty(record.remark)) {
					holder.remarkContentView.setText(record.remark);
					// The editor is prefilled with the current remark and the cursor is put at its
					// end.
					holder.remarkInput.setText(record.remark);
					holder.remarkInput.setSelection(record.remark.length());
				} else {
					String remark = AccountSelectDialog.this.context.getString(R.string.dcn_select_account_no_remark);
					holder.remarkContentView.setText(remark);
				}
			} else {
				holder.lastAppView.setText(AccountSelectDialog.this.context.getString(R.string.dcn_select_account_last_app_none));

				String date = formatDate(null);
				holder.dateView.setText(date);

				String remark = AccountSelectDialog.this.context.getString(R.string.dcn_select_account_no_remark);
				holder.remarkContentView.setText(remark);
			}

			// Only the row at expandedPosition gets a visible, enabled delete button with a
			// listener; every other row's button is hidden, disabled and has its listener removed,
			// so a delete click always refers to expandedPosition.
			if (position == expandedPosition) {
				holder.deleteButton.setOnClickListener(this);
				holder.deleteButton.setTag(holder);
				holder.deleteButton.setEnabled(true);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setOnClickListener(null);
				holder.deleteButton.setTag(holder);
				holder.deleteButton.setEnabled(false);
				holder.deleteButton.setVisibility(View.GONE);
			}

			// Each clickable child carries the holder as its tag, so onClick can recover the row's
			// account from any of them.
			holder.okButton.setTag(holder);
			holder.okButton.setOnClickListener(this);
			holder.editIcon.setTag(holder);
			holder.editIcon.setOnClickListener(this);

			// The checkbox follows defaultAccountId, not its own toggled state, so each rebind
			// resets it; with the default of -1 no row is checked.
			holder.defaultRadio.setChecked(account.mid == defaultAccountId);
			holder.defaultRadio.setTag(holder);
			holder.defaultRadio.setOnClickListener(this);

			if (position == expandedPosition) {
				retView.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
			} else {
				retView.setBackgroundResource(R.drawable.dcn_select_account_item_selector);
			}
			// The row root carries the holder tag set when it was inflated, which onClick,
			// onLongClick and onTouch all read.
			retView.setOnClickListener(this);
			retView.setOnLongClickListener(this);
			retView.setOnTouchListener(this);
			return retView;
		}

		/**
		 * 点击事件.
		 *
		 * @param v 被点击的View
		 */
		@Override
		public void onClick(final View v) {
			// Each view reaching this method has a ViewHolder tag: the row root or one of its four
			// clickable children.
			ViewHolder holder = (ViewHolder) v.getTag();

			final int accountDelete = R.id.dcn_delete;
			final int editOk = R.id.dcn_select_account_btn_ok;
			final int accountEdit = R.id.dcn_select_account_edit_iv;
			final int accountDefault = R.id.dcn_select_account_default_radio;
			// The entry is removed by expandedPosition, the only row whose delete button has a
			// listener, and the account is deleted from the database by mid; any editing mode
			// ends.
			if (v.getId() == accountDelete) {
				accounts.remove(expandedPosition);
				DatabaseUtil dbUtil = DatabaseUtil.getInstance(AccountSelectDialog.this.context);
				dbUtil.deleteAccount(holder.account.mid);
				editingPosition = -1;
			} else if (v.getId() == editOk) {
				editingPosition = -1;
				String remark = holder.remarkInput.getText().toString().trim();
				changeAnswer(holder.account.mid, holder.record, remark, "");
			} else if (v.getId() == accountEdit) {
				// Only one editingPosition is kept, so opening the editor on one row closes it on
				// any other.
				editingPosition = holder.position;
			} else if (v.getId() == accountDefault) {
				// The checkbox toggles: another account becomes the default and is saved to shared
				// preferences, while clicking the current default saves -1 so no account is
				// default.
				if (defaultAccountId != holder.account.mid) {
					Util.sharedPreferencesSave("dj__default_account", holder.account.mid, AccountSelectDialog.this.context);
					defaultAccountId = holder.account.mid;
				} else {
					Util.sharedPreferencesSave("dj__default_account", (long) -1, AccountSelectDialog.this.context);
					defaultAccountId = -1;
				}
			} else {
				// Any other view is the row itself, whose click hands the account to the parent
				// handler and closes the dialog.
				AccountSelectDialog.this.handler.obtainMessage(100007, holder.account).sendToTarget();
				AccountSelectDialog.this.dismiss();
			}
			// Every click hides the delete button again, and the refresh rebinds all rows to the
			// new state.
			expandedPosition = -1;
			AccountSelectDialog.this.adapter.notifyDataSetChanged();
		}

		/**
		 * 长按事件.
		 *
		 * @param v 被长按对象
		 * @return false
		 */
		@Override
		public boolean onLongClick(final View v) {
			ViewHolder holder = (ViewHolder) v.getTag();

			// Long-pressing the expanded row collapses it, and long-pressing another row moves the
			// delete button there. Example: with expandedPosition 2, a long press on row 2 gives
			// -1 and one on row 4 gives 4.
			if (holder.position == expandedPosition) {
				expandedPosition = -1;
			} else {
				expandedPosition = holder.position;
			}
			AccountSelectDialog.this.adapter.notifyDataSetChanged();
			return false;
		}

		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			ViewHolder holder = (ViewHolder) v.getTag();

			// Touch only changes the row background, and returning false never consumes the event,
			// so click and long-click handling still run; the next rebind resets the background.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_blue);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL && holder.position != expandedPosition) {
				v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_grey);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
			}

			return false;
		}

		/**
		 * 改变答案.
		 *
		 * @param accountId
		 *            Long
		 * @param record
		 *            AccountRecord
		 * @param answerText
		 *            String
		 * @param answer
		 *            String
		 */
		final void changeAnswer(final long accountId, final AccountRecord record, final String answerText, final String answer) {
			// Sends the remark and answer, the answer empty when called from onClick, to the
			// remark URL in an HttpTask. The reply goes to AnswerChangeCallback, which can come
			// back here through VerifyResultListener with the user's answer.
			Uri uri = ApiUrls.buildRemarkUrl();
			HashMap<String, String> param = ApiUrls.buildRemarkParams(accountId, answerText, answer);
			HttpTask task = new HttpTask(uri, true, new AnswerChangeCallback(this, record, answerText, accountId));
			task.setParams(param);
			task.execute();
		}

		/**
		 * View Holder 封装类.
		 */
		private final class ViewHolder {
			/** 用户名. */
			TextView usernameView;
			/** 账号. */
			TextView midView;
			/** 删除按钮. */
			View deleteButton;
			/** 备注输入框. */
			EditText remarkInput;
			/** 确认按钮. */
			TextView okButton;
			/** 最后一次登录游戏. */
			TextView lastAppView;
			/** 登录时间. */
			TextView dateView;
			/** 显示备注布局. */
			View remarkShowLayout;
			/** 编辑备注布局. */
			View editRemarkLayout;
			/** 默认登录radio. */
			CheckBox defaultRadio;
			/** 备注内容. */
			TextView remarkContentView;
			/** 编辑备注. */
			ImageView editIcon;

			/** 账号. */
			AccountInfo account;
			/** 选择的Record信息. */
			AccountRecord record;
			/** 位置. */
			int position;
		}

		/**
		 * 备注时间转换.
		 *
		 * @param date
		 *            备注时间
		 * @return 转换后的时间字符串
		 */
		private String formatDate(final String date) {
			// Reformats a yyyy-MM-dd HH:mm:ss string to yyyy/MM/dd HH:mm, dropping the seconds;
			// null, empty or unparsable input gives an empty string.
			String retString = "";
			if (!TextUtils.isEmpty(date)) {
				SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

				SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date dateObj = null;

				try {
					dateObj = orgFormat.parse(date);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (dateObj != null) {
					retString = finalFormat.format(dateObj);
				}
			}

			return retString;
		}
	}
}
