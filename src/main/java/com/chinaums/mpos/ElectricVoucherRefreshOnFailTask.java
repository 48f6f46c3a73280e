/*
 * Runnable for the reload button after a failed order query; it repeats queryOrderInfo with the
 * order id from the activity's transaction info.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherRefreshOnFailTask implements Runnable {
    final ElectricVoucherQueryCallback task;

    ElectricVoucherRefreshOnFailTask(ElectricVoucherQueryCallback callback) {
        task = callback;
    }

    @Override
    public void run() {
        task.activity.queryOrderInfo(ElectricVoucherActivity.getTransactionInfo(task.activity).orderId);
    }
}
