package com.dorrevik;

/**
 * SDK 界面的结果回调: status 2000 成功, 2001 失败, 2002 取消, 2003 切换账号.
 */
public interface CallbackListener<T> {

    /**
     * The caller sets the type of data: LoginInfo for login, String for payment and exit.
     */
    void callback(int status, T data);
}
