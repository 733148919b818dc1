package com.dorrevik;

/**
 * SDK 初始化完成的回调.
 */
public interface InitListener {

    /**
     * Called only after a successful init reply; it is not called while retries fail.
     */
    void onInitComplete();
}
