/*
 * Click listener that forwards the clicked view to the order confirm activity's cancelTransaction
 * method, with no other checks.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;

public class OrderConfirmSubmitListener implements View.OnClickListener {

    final OrderConfirmActivity activity;

    public OrderConfirmSubmitListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelTransaction(v);
    }
}
