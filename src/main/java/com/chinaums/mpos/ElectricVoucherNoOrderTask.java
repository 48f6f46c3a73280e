/*
 * Runnable used as the cancel action when an order query succeeds but yields too few remarks. It
 * dispatches a fixed no-matching-order message as resultInfo to the voucher activity.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

class ElectricVoucherNoOrderTask implements Runnable {
    final ElectricVoucherQueryCallback task;

    ElectricVoucherNoOrderTask(ElectricVoucherQueryCallback callback) {
        task = callback;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("resultInfo", "没有对应的订单信息");
        ElectricVoucherActivity.dispatchResult(task.activity, bundle);
    }
}
