/*
 * Runnable that reports a cancel result to the bill printing activity through sendPayResult. The
 * result is resultStatus cancel plus a fixed message saying the user cancelled device activation.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

public class PrintBillCancelTask implements Runnable {

    final PrintBillActivity activity;

    public PrintBillCancelTask(PrintBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("resultStatus", "cancel");
        bundle.putString("resultInfo", "用户取消设备激活");
        PrintBillActivity.sendPayResult(this.activity, bundle);
    }

}
