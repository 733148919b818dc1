/*
 * Response that adds a success flag to ResTO's code and message.
 */
package com.dorrevik.to;

/**
 * 操作的响应.
 */
public class OperationResTO extends ResTO {
    public boolean success;
}
