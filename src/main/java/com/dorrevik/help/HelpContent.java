/*
 * Builds a new list of three fixed recharge help items on each call, so a caller may change its
 * copy without affecting others.
 */
package com.dorrevik.help;

import java.util.ArrayList;

/**
 * 充值帮助的内容.
 */
public final class HelpContent {

    private HelpContent() {
    }

    public static ArrayList<HelpItem> getItems() {
        ArrayList<HelpItem> items = new ArrayList<HelpItem>();
        items.add(new HelpItem("支持哪些充值方式？", "支付宝、银联卡和NFC刷卡支付，请在充值页面选择。"));
        items.add(new HelpItem("充值后没有到账怎么办？", "到账可能有几分钟延迟，请稍后刷新；长时间未到账请联系客服并提供订单号。"));
        items.add(new HelpItem("充值时提示登录已失效？", "请重新登录游戏后再充值。"));
        return items;
    }
}
