package com.dorrevik.to;

/**
 * 登录方式; type 1 帐号, 2 手机, 3 QQ, 4 微博; status 1 显示.
 */
public class LoginMethod {
    public int type;
    /**
     * type and status stay raw ints. Nothing here checks their values.
     */
    public int status;
    public String iconUrl;
    public String url;
}
