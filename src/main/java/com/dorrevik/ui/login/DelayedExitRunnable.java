package com.dorrevik.ui.login;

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
		ProcessKiller.kill(dialog.getOwnerActivity());
	}
}
