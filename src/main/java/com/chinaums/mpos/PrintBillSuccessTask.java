/*
 * Runnable posted 3 seconds after an OK print result. It logs, then sends resultStatus success
 * with a print-finished message to the bill printing activity through sendPayResult.
 */
package com.chinaums.mpos;

import android.os.Bundle;
import android.util.Log;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

class PrintBillSuccessTask implements Runnable {
    final PrintBillDriverDelegate delegate;

    PrintBillSuccessTask(PrintBillDriverDelegate driverDelegate) {
        delegate = driverDelegate;
    }

    @Override
    public void run() {
        Log.d("PrintBillActivity", "打印机回调OK");
        Bundle bundle = new Bundle();
        bundle.putString("resultStatus", "success");
        bundle.putString("resultInfo", "打印完毕");
        PrintBillActivity.sendPayResult(delegate.activity, bundle);
    }
}
