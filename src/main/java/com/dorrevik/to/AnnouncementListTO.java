/*
 * Response carrying the announcement list alongside ResTO's code and message.
 */
package com.dorrevik.to;

import java.util.List;

/**
 * 公告列表的响应.
 */
public class AnnouncementListTO extends ResTO {
    public List<Announcement> announcements;
}
