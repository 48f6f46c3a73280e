/*
 * Handles the third-party order info request for the order confirm screen. Every outcome ends by
 * calling showOrderDetails with the transaction info given at construction, so the details appear
 * whether or not the request succeeds. On success, a non-empty merchant name is first appended as
 * an extra remark row in the activity's container.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;

public class OrderConfirmInfoCallback extends DefaultCallback {

    final OrderConfirmActivity activity;
    /**
     * The transaction whose details are shown on every outcome, fixed at construction.
     */
    private final TransactionInfo transactionInfo;

    public OrderConfirmInfoCallback(OrderConfirmActivity activity, TransactionInfo transaction) {
        this.activity = activity;
        this.transactionInfo = transaction;
    }

    @Override
    public void onTimeout(Context context) {
        OrderConfirmActivity.showOrderDetails(this.activity, this.transactionInfo);
    }

    @Override
    public void onSuccess(Context context, BaseResponse response) {
        ThirdPartyGetOrderInfoAction.Response orderInfo = (ThirdPartyGetOrderInfoAction.Response) response;
        // An empty merchant name adds no row; for example, a blank name goes straight to
        // showOrderDetails.
        if (BundleUtil.isNotEmpty(orderInfo.merchantName)) {
            SignRemarkInfo remarkInfo = new SignRemarkInfo("商户名称", orderInfo.merchantName);
            OrderConfirmActivity.appendRemarkRow(
                    this.activity, OrderConfirmActivity.getContainer(this.activity), remarkInfo);
        }
        OrderConfirmActivity.showOrderDetails(this.activity, this.transactionInfo);
    }

    @Override
    public void onFail(Context context, String code, String message, BaseResponse response) {
        OrderConfirmActivity.showOrderDetails(this.activity, this.transactionInfo);
    }

}
