/*
 * Runnable that exits the game from a dialog by unwrapping the dialog's context to its base
 * context and handing that to ProcessKiller.
 */
package com.dorrevik.ui.login;

import android.content.ContextWrapper;

import com.dorrevik.util.ProcessKiller;

/**
 * 封测提示框选择退出后, 结束游戏.
 */
final class DelayedExitRunnable implements Runnable {
	final LoginController.SwitchAccountDialog dialog;

	DelayedExitRunnable(final LoginController.SwitchAccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// 对话框的 context 是套上主题的游戏 Activity
		ProcessKiller.kill(((ContextWrapper) dialog.getContext()).getBaseContext());
	}
}
