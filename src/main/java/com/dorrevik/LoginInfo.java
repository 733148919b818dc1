/*
 * Carries a login result to the game's CallbackListener. The one-argument constructor is for a
 * failure or cancel and sets only msg; the four-argument constructor is for a user, keeps the
 * numeric token as decimal text, and leaves msg null.
 */
package com.dorrevik;

/**
 * 登录结果: 成功时为用户信息, 失败或取消时只有提示信息.
 */
public class LoginInfo {
    private String umid;
    private String userName;
    private String nickName;
    private String token;
    private String msg;

    public LoginInfo(String msg) {
        this.msg = msg;
    }

    public LoginInfo(String umid, String userName, String nickName, long token) {
        this.umid = umid;
        this.userName = userName;
        this.nickName = nickName;
        this.token = String.valueOf(token);
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
