/*
 * Runnable posted 3 seconds after a NO_PAPER print result. It sends resultStatus fail with a fixed
 * no-paper-or-cover-not-closed message to the bill printing activity through sendPayResult.
 */
package com.chinaums.mpos;

import android.os.Bundle;
import android.util.Log;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

class PrintBillNoPaperTask implements Runnable {
    final PrintBillDriverDelegate delegate;

    PrintBillNoPaperTask(PrintBillDriverDelegate driverDelegate) {
        delegate = driverDelegate;
    }

    @Override
    public void run() {
        Log.d("PrintBillActivity", "打印机回调OK");
        Bundle bundle = new Bundle();
        bundle.putString("resultStatus", "fail");
        bundle.putString("resultInfo", "易POS无纸或盖子未盖紧");
        PrintBillActivity.sendPayResult(delegate.activity, bundle);
    }
}
