/*
 * Holds one event code string, set once and read through getCode.
 */
package com.dorrevik.collect;

/**
 * 采集上报的事件代码.
 */
public class CollectCode {
    private final String code;

    public CollectCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
