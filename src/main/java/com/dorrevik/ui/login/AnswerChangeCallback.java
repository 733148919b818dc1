/*
 * Handles the server reply to a remark change sent by AccountAdapter.changeAnswer, keeping that
 * request's account id, record and remark. A 2001 reply opens or refreshes the adapter's shared
 * VerifyDialog and binds it to a VerifyResultListener, which resends the change with the user's
 * answer. A 2000 reply applies the remark on success, and any other code or a failed request shows
 * a toast. Each outcome except 2001 drops the adapter's verifyDialog reference.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountRecord;
import com.dorrevik.to.OperationResTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SecurityVerifyTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 修改录答案的回调.
 *
 */
final class AnswerChangeCallback implements DataCallback {
	/** 账号对象. */
	private final AccountRecord record;
	/** 用户备注名. */
	private final String remark;
	/** 账号id. */
	private final long accountId;
	/** AccountAdapter. */
	final AccountSelectDialog.AccountAdapter owner;

	/**
	 * 回调构造方法.
	 *
	 * @param tempAdapter
	 *            AccountAdapter
	 * @param tempRecord
	 *            AccountRecord
	 * @param tempRmk
	 *            String
	 * @param id
	 *            账号Id
	 */
	AnswerChangeCallback(final AccountSelectDialog.AccountAdapter tempAdapter, final AccountRecord tempRecord,
			final String tempRmk, final long id) {
		owner = tempAdapter;
		record = tempRecord;
		remark = tempRmk;
		accountId = id;
	}

	/**
	 * 成功请求.
	 *
	 * @param data Object
	 */
	@Override
	public void onSuccess(final Object data) {
		// The code field of the ResTO decides which subclass it is cast to below.
		handleResponse((ResTO) data);
	}

	/**
	 * 处理响应数据.
	 *
	 * @param response
	 *            ResTO
	 */
	private void handleResponse(final ResTO response) {
		if (response.code == 2001L) {
			// 需要验证
			SecurityVerifyTO res = (SecurityVerifyTO) response;
			// A new listener is created for each reply, so a resend always uses this request's id,
			// record and remark.
			VerifyResultListener resultListener = new VerifyResultListener(this, accountId, record, remark);

			if (owner.verifyDialog != null) {
				// 复用已有的验证弹框
				owner.verifyDialog.update(res);
			} else {
				// 首次创建验证弹框
				owner.verifyDialog = new VerifyDialog(owner.outer.context, R.style.dcn_dialog_login, res);
			}

			owner.verifyDialog.setOnVerifiedListener(resultListener);
			owner.verifyDialog.show();
		} else if (response.code == 2000L) {
			OperationResTO res = (OperationResTO) response;
			if (res.success) {
				String remarkText = owner.outer.context.getString(R.string.dcn_change_answer_success);
				Util.showToast(owner.outer.context, remarkText);
				// The remark is written into the AccountRecord held in the dialog's map, so the
				// refresh below shows it.
				record.remark = remark;
				if (owner.outer.adapter != null) {
					owner.outer.adapter.notifyDataSetChanged();
				}
			} else {
				String remarkText = owner.outer.context.getString(R.string.dcn_change_answer_failed);
				Util.showToast(owner.outer.context, remarkText);
			}
			// The reference is dropped without dismissing the dialog, so the next 2001 reply
			// creates a new one.
			if (owner.verifyDialog != null) {
				owner.verifyDialog = null;
			}
		} else {
			// Other codes show the server's own msg text.
			Util.showToast(owner.outer.context, response.msg);
			if (owner.verifyDialog != null) {
				owner.verifyDialog = null;
			}
		}
	}

	/**
	 * 失败请求.
	 *
	 * @param cause Throwable
	 */
	@Override
	public void onFailure(final Throwable cause) {
		// A failed request shows the same toast as an unsuccessful 2000 reply.
		String remarkText = owner.outer.context.getString(R.string.dcn_change_answer_failed);
		Util.showToast(owner.outer.context, remarkText);

		if (owner.verifyDialog != null) {
			owner.verifyDialog = null;
		}
	}
}
