/*
 * Runnable for the reload button when a successful query yields too few remarks; it re-runs
 * queryOrderInfo with the stored order id.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherRefreshTask implements Runnable {
    final ElectricVoucherQueryCallback task;

    ElectricVoucherRefreshTask(ElectricVoucherQueryCallback callback) {
        task = callback;
    }

    @Override
    public void run() {
        task.activity.queryOrderInfo(ElectricVoucherActivity.getTransactionInfo(task.activity).orderId);
    }
}
