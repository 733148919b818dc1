package com.dorrevik.to;

/**
 * code 2001 的响应: 需要安全验证, msg 为提示.
 */
public class SecurityVerifyTO extends ResTO {
}
