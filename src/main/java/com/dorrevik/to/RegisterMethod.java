package com.dorrevik.to;

/**
 * 注册方式; type 1 手机, 2 帐号, 3 邮箱; status 1 显示.
 */
public class RegisterMethod {
    /**
     * The type numbers differ from LoginMethod: here 1 is phone and 2 is account.
     */
    public int type;
    public int status;
    public String iconUrl;
}
