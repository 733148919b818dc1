package com.dorrevik.to;

/**
 * 广告; flags 0x1 初始化广告, 0x2 登录广告, 0x4 退出广告.
 */
public class AdvertInfo {
    /**
     * Bits can combine. Util.showAdv tests bit 1 << (type - 1).
     */
    public int flags;
    public String title;
    public String imageUrl;
    public String linkUrl;
}
