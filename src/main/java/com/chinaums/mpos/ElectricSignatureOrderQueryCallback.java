/*
 * Handles the result of an order inquiry started from the signature message activity. On timeout,
 * success and failure alike, it dismisses the progress dialog and then calls
 * connectPrinterAndPrint, so printing goes ahead whatever the inquiry returns. Only success
 * changes state, by first storing the response's paper slip details on the activity.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.base.BaseResponse;

public class ElectricSignatureOrderQueryCallback extends DefaultCallback {

    final ElectricSignatureMsgActivity activity;
    
    public ElectricSignatureOrderQueryCallback(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeout(Context context) {
        DialogUtil.dismissProgressDialog();
        this.activity.connectPrinterAndPrint();
    }

    @Override
    public void onSuccess(Context context, BaseResponse response) {
        // The cast assumes the response is an order inquiry response; the details are stored
        // before connectPrinterAndPrint runs, so that call sees the new value.
        this.activity.paperSlipDetails = ((OrderInquiryAction.OrderInquiryResponse) response).paperSalesSlipDetails;
        DialogUtil.dismissProgressDialog();
        this.activity.connectPrinterAndPrint();
    }

    @Override
    public void onFail(Context context, String code, String message, BaseResponse response) {
        DialogUtil.dismissProgressDialog();
        this.activity.connectPrinterAndPrint();
    }
}
