/*
 * Writes the current account's droguesMaps and drogues through Util and its accountData through
 * DatabaseUtil, using the controller's activity as context. currentAccount is read when run is
 * called, so it must already be set.
 */
package com.dorrevik.ui.login;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

/**
 * 保存登录信息处理；
 */
final class SaveLoginDataRunnable implements Runnable {
	final LoginController owner;
/**
 * 根据登录控制器，构造保存任务；
 * 
 * @param owner帐号登录控制器；
 */
	SaveLoginDataRunnable(LoginController owner) {
		this.owner = owner;
	}
/**
 * 异步保存当前账户的登录信息；
 */
	@Override
	public final void run() {
		Util.saveDroguesMaps(this.owner.activity, owner.currentAccount.droguesMaps);
		Util.saveDrogues(this.owner.activity, owner.currentAccount.drogues);
		DatabaseUtil.getInstance(this.owner.activity).saveAccountData(
				this.owner.currentAccount.accountData);
	}
}
