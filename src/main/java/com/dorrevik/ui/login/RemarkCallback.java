/*
 * Merges the remark list returned for a LoginController into its remarkMap, keyed by account, and
 * refreshes the account list dialog while it is showing; failures are ignored.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountRecord;
import com.dorrevik.to.RemarkListTO;
import com.dorrevik.to.ResTO;

import java.util.List;

final class RemarkCallback implements DataCallback {

    RemarkCallback(final LoginController controller) {
        owner = controller;
    }

    private void handleRemarks(ResTO remark) {
        // Only a reply with msgCode 2000 is read, and it must then be a RemarkListTO.
        if (remark.msgCode == 2000) {
            // 创建备注map
            RemarkListTO remarkResult = (RemarkListTO) remark;
            List<AccountRecord> list = remarkResult.remarks;
            if (list != null && list.size() > 0) {
                // Entries are added without clearing the map, so accounts from earlier replies
                // stay and a repeated account keeps the last record seen.
                for (AccountRecord record : list) {
                    owner.remarkMap.put(record.account, record);
                }
                new StringBuilder("mRemarkMap size = ").append(owner.remarkMap.size());
                if (owner.accountListDialog != null && owner.accountListDialog.isShowing()) {
                    owner.accountListDialog.updateRecords(owner.remarkMap);
                }
            }
        }
    }

    @Override
    public final void onFailure(final Throwable t) {}

    @Override
    public final void onSuccess(final Object result) {
        handleRemarks((ResTO) result);
    }

    final LoginController owner;
}
