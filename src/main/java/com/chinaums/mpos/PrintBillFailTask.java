/*
 * Runnable posted after a FAIL print result. It sends a fail result with a print-failed message
 * only if swipeStarted is false, then clears that flag either way. A flag set by a disconnect
 * therefore suppresses exactly one fail result.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

class PrintBillFailTask implements Runnable {
    final PrintBillDriverDelegate delegate;
    /**
     * The bundle created in the driver delegate; status and info are added to it here.
     */
    private final Bundle resultBundle;

    PrintBillFailTask(PrintBillDriverDelegate driverDelegate, Bundle bundle) {
        delegate = driverDelegate;
        resultBundle = bundle;
    }

    @Override
    public void run() {
        if (!PrintBillActivity.isSwipeStarted(delegate.activity)) {
            resultBundle.putString("resultStatus", "fail");
            resultBundle.putString("resultInfo", "打印失败");
            PrintBillActivity.sendPayResult(delegate.activity, resultBundle);
        }
        PrintBillActivity.setSwipeStarted(delegate.activity, false);
    }
}
