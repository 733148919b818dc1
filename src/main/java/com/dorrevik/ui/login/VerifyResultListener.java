package com.dorrevik.ui.login;

import com.dorrevik.to.AccountRecord;
import com.dorrevik.widget.verify.VerifyDialogContract;

/**
 * 问答验证结果监听.
 *
 */
final class VerifyResultListener implements VerifyDialogContract.OnVerifiedListener {
	/** AnswerChangeCallback. */
	final AnswerChangeCallback callback;
	/** 账号id. */
	private final long accountId;
	/** 选择的record. */
	private final AccountRecord record;
	/** 备注名称. */
	private final String remark;

	/**
	 * VerifyResultListener.
	 *
	 * @param tempCallback
	 *            AnswerChangeCallback
	 * @param id
	 *            账号Id
	 * @param tempRecord
	 *            AccountRecord
	 * @param rmk
	 *            String
	 */
	VerifyResultListener(final AnswerChangeCallback tempCallback, final long id, final AccountRecord tempRecord, final String rmk) {
		this.callback = tempCallback;
		accountId = id;
		record = tempRecord;
		remark = rmk;
	}

	/**
	 * 检验已通过.
	 *
	 * @param answer 答案
	 */
	@Override
	public void onVerified(final String answer) {
		// Closes the dialog before resubmitting with the answer. If the server asks again, the new
		// callback reuses the same dialog.
		if (callback.owner.verifyDialog != null && callback.owner.verifyDialog.isShowing()) {
			callback.owner.verifyDialog.dismiss();
		}
		callback.owner.changeAnswer(accountId, record, remark, answer);
	}
}
