/*
 * Plain data holder for one account's remark and last-login details.
 */
package com.dorrevik.to;

/**
 * 帐号的备注记录.
 */
public class AccountRecord {
    public long account;
    public String lastAppName;
    /** yyyy-MM-dd HH:mm:ss */
    public String lastLoginTime;
    public String remark;
}
