package com.dorrevik.ui.ucenter;

/**
 * 钱包支付的结果: PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}".
 * resultStatus 为 9000 时支付成功, 8000 时等待确认, 其他为失败.
 */
final class PayResult {
    String resultStatus;

    PayResult(String result) {
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // The braces are stripped, so "resultStatus={9000}" gives "9000". The value stays
                // null if no part has this prefix.
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }
}
