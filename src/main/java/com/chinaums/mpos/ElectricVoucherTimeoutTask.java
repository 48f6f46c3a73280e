/*
 * Runnable for the cancel button after an order query times out. It sends a fixed network-timeout
 * message as resultInfo, the same text a finishing activity receives directly.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherTimeoutTask implements Runnable {
    final ElectricVoucherQueryCallback task;

    ElectricVoucherTimeoutTask(ElectricVoucherQueryCallback callback) {
        task = callback;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("resultInfo", "网络连接超时");
        ElectricVoucherActivity.dispatchResult(task.activity, bundle);
    }
}
