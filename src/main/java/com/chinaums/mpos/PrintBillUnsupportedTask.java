/*
 * Runnable posted 3 seconds after a NOT_SUPPORTED print result. It sends resultStatus fail with a
 * fixed printing-not-supported message to the bill printing activity through sendPayResult.
 */
package com.chinaums.mpos;

import android.os.Bundle;
import android.util.Log;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

class PrintBillUnsupportedTask implements Runnable {
    final PrintBillDriverDelegate delegate;

    PrintBillUnsupportedTask(PrintBillDriverDelegate driverDelegate) {
        delegate = driverDelegate;
    }

    @Override
    public void run() {
        Log.d("PrintBillActivity", "打印机回调OK");
        Bundle bundle = new Bundle();
        bundle.putString("resultStatus", "fail");
        bundle.putString("resultInfo", "该易POS不支持打印");
        PrintBillActivity.sendPayResult(delegate.activity, bundle);
    }
}
