/*
 * Runnable used as the cancel action of the dialog shown after a failed order query. It sends the
 * server's failure message to the voucher activity as the resultInfo entry of a result bundle.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherErrorMessageTask implements Runnable {
    final ElectricVoucherQueryCallback task;
    private final String resultInfo;

    ElectricVoucherErrorMessageTask(ElectricVoucherQueryCallback callback, String message) {
        task = callback;
        resultInfo = message;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("resultInfo", resultInfo);
        ElectricVoucherActivity.dispatchResult(task.activity, bundle);
    }
}
