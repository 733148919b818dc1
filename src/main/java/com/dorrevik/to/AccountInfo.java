package com.dorrevik.to;

import org.json.JSONObject;

/**
 * 登录/注册成功的响应: 帐号信息; 也是帐号表的一行.
 */
public class AccountInfo extends ResTO {
    public long mid;
    public String userId;
    public String userName;
    public String nickName;
    /**
     * token is numeric. HttpTask reads it with optLong, so a missing token is 0.
     */
    public long token;
    /** 服务器给的登录凭证, 下次登录时代替密码发送. */
    public String encryptedStr;
    public String loginStr;
    public String mobile;
    /** 注册后为 "login" 时直接登录. */
    public String action;
    /** 要保存的地址设置, 如 {"dj_key_fqcy_url": "http://.../"}, 见 Util.saveDroguesMaps. */
    public JSONObject droguesMaps;
    /** 要保存的数值设置, 如 {"dj_key_fqcy_msg": 30}, 见 Util.saveDrogues. */
    public JSONObject drogues;
    /** 要保存的数据库数据, 见 DatabaseUtil.saveAccountData. */
    public JSONObject accountData;

    // 客户端填写
    public String password;
    /**
     * HttpTask never sets these fields. They stay null, false or 0 until the client fills them.
     */
    public String showName;
    public String loginName;
    public boolean rememberMe;
    public long lastLoginTime;
}
