// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask), which cannot be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Opens an Alipay H5 payment page. No Alipay client or cashier runs on this machine, so the page
 * is left without paying: every payment ends as the customer backing out (result code 6001).
 */
public class PayTask {
    /** Alipay's code for a payment the customer left unpaid. */
    static final String CODE_USER_CANCEL = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the H5 payment of url (blocking, called off the main thread); the page's outcome. */
    public H5PayResultModel h5Pay(String url, boolean showLoading) {
        return new H5PayResultModel(CODE_USER_CANCEL, "");
    }
}
