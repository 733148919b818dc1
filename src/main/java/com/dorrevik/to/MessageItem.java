/*
 * Plain data holder for one message row, including its read flag.
 */
package com.dorrevik.to;

/**
 * 列表中显示的消息.
 */
public class MessageItem {
    public String title;
    /** HTML */
    public String content;
    public String date;
    public boolean read;
}
