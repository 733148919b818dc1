package com.brivofen.nfc.ui.widget;

/**
 * 银行卡密码输入结果监听接口
 *
 */
public interface PasswordListener {
	/**
	 * 密码输入按下确认键的回调方法
	 * @param password  经 encryptPassword 处理后的银行卡密码
	 */
	public void onPasswordSubmit(String password);
	
	/**
	 * 密码输入界面被用户取消时的回调方法
	 */
	public void onCancel();
}
