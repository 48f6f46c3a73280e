/*
 * Click listener that forwards the clicked view to the order confirm activity's startBoxSwipe
 * method; it has no other logic.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;

public class OrderConfirmCancelListener implements View.OnClickListener {

    final OrderConfirmActivity activity;

    public OrderConfirmCancelListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startBoxSwipe(v);
    }
}
