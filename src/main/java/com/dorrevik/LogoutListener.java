/*
 * Receives Dorrevik.logout outcomes: success once the user is cleared, or an error text.
 */
package com.dorrevik;

/**
 * 注销结果的回调.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String msg);
}
