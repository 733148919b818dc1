/*
 * Response carrying account remark records alongside ResTO's code and message.
 */
package com.dorrevik.to;

import java.util.List;

/**
 * 帐号备注列表的响应.
 */
public class RemarkListTO extends ResTO {
    public List<AccountRecord> remarks;
}
