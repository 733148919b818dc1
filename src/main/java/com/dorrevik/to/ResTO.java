package com.dorrevik.to;

/**
 * 接口响应: code/msgCode 为 2000 成功, 2001 需要安全验证, 其他为失败, msg 为提示信息.
 */
public class ResTO {
    /**
     * code is a long but msgCode is an int. HttpTask copies code into msgCode when msgCode is
     * absent.
     */
    public long code;
    public int msgCode;
    public String msg;
}
