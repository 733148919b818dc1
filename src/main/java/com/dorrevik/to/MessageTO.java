/*
 * Message item that also carries the id identifying that message.
 */
package com.dorrevik.to;

/**
 * 消息.
 */
public class MessageTO extends MessageItem {
    public String id;
}
