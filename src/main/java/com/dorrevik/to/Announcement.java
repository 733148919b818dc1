/*
 * Plain data holder for one announcement with its title, body and link.
 */
package com.dorrevik.to;

/**
 * 公告.
 */
public class Announcement {
    public String id;
    public String title;
    /** HTML */
    public String content;
    public String publishTime;
    public String url;
}
