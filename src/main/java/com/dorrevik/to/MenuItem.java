package com.dorrevik.to;

/**
 * 菜单项; type 3 消息, 6 由 SdkActivity 打开的页面; link 为要打开的网页.
 */
public class MenuItem {
    /**
     * type is kept as a raw int. Nothing here checks it against 3 or 6.
     */
    public int type;
    public String title;
    public String link;
    public String pic;
    public String picPress;
    public String iconUrl;
}
