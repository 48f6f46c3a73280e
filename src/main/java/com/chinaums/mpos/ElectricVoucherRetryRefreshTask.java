/*
 * Runnable for the reload button after an order query times out; it re-runs queryOrderInfo with
 * the order id held in the activity's transaction info.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherRetryRefreshTask implements Runnable {
    final ElectricVoucherQueryCallback task;

    ElectricVoucherRetryRefreshTask(ElectricVoucherQueryCallback callback) {
        task = callback;
    }

    @Override
    public void run() {
        task.activity.queryOrderInfo(ElectricVoucherActivity.getTransactionInfo(task.activity).orderId);
    }
}
