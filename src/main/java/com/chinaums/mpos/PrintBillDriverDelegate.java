/*
 * Receives swipe-device driver callbacks for a bill print. When the device connects, the current
 * progress dialog is replaced by a printing dialog and the stored content is sent with printInfo.
 * A disconnect sets the swipe flag and shows a setup dialog. A print result shows a toast and
 * schedules a result task on the activity's handler: 3 seconds later for OK, no paper and
 * unsupported, and 300 ms later for FAIL.
 */
package com.chinaums.mpos;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

public class PrintBillDriverDelegate extends UMSSwipeDelegateAdaptor {

    final PrintBillActivity activity;
    private final DriverInfo driverInfo;
    private final String printContent;

    public PrintBillDriverDelegate(PrintBillActivity activity, DriverInfo driverInfo, String printContent) {
        this.activity = activity;
        this.driverInfo = driverInfo;
        this.printContent = printContent;
    }

    @Override
    public void onDeviceConnected() {
        DialogUtil.dismissProgressDialog();
        DialogUtil.showProgressDialog(this.activity, "打印中……", false);
        PrintBillActivity.runSwipeAnimation(this.activity);
        // printInfo is called with 1 and the content given at construction; its outcome arrives
        // later in onReturnPrintInfoResult.
        this.driverInfo.driver.printInfo(1, this.printContent);
    }

    @Override
    public void onDeviceDisconnected() {
        // This sets swipeStarted to true, and PrintBillFailTask skips its fail result while the
        // flag is set. So after a disconnect followed by FAIL, the user sees only the setup
        // dialog.
        PrintBillActivity.setSwipeStarted(this.activity, true);
        DialogUtil.dismissProgressDialog();
        PrintBillActivity.showSetupDialog(this.activity, "易POS蓝牙连接失败");
    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
        // This is set before the switch, so it is true for every result, including FAIL and
        // unknown values.
        PrintBillActivity.setShowConnectingDialog(this.activity, true);
        DialogUtil.dismissProgressDialog();
        Bundle bundle = new Bundle();
        Handler handler;
        Runnable runnable;

        // Every known result except FAIL picks a handler and task, then falls through to one
        // shared postDelayed of 3000 ms. The toast shows at once and the result is sent after the
        // delay; for example, OK toasts now and sends success 3 s later.
        switch (printInfoResult) {
            case OK:
                DialogUtil.showToast(this.activity, "打印完毕");
                handler = PrintBillActivity.getHandler(this.activity);
                runnable = new PrintBillSuccessTask(this);
                break;
            case NOT_SUPPORTED:
                Log.d("PrintBillActivity", "打印机回调NOT_SUPPORTED");
                DialogUtil.showToast(PrintBillDriverDelegate.this.activity, "该易POS不支持打印");
                handler = PrintBillActivity.getHandler(this.activity);
                runnable = new PrintBillUnsupportedTask(this);
                break;
            case NO_PAPER:
                Log.d("PrintBillActivity", "打印机回调NO_PAPER");
                DialogUtil.showToast(PrintBillDriverDelegate.this.activity, "易POS无纸或盖子未盖紧");
                handler = PrintBillActivity.getHandler(this.activity);
                runnable = new PrintBillNoPaperTask(this);
                break;
            case FAIL:
                Log.d("PrintBillActivity", "打印机回调FAIL");
                // FAIL shows no toast and posts its task after only 300 ms, passing the bundle
                // created above, then returns before the shared postDelayed.
                PrintBillActivity.getHandler(this.activity).postDelayed(new PrintBillFailTask(this, bundle), 300L);
                return;
            // Any other result value dismisses the dialog but posts nothing, so no result is sent
            // from here.
            default: return;
        }

        handler.postDelayed(runnable, 3000L);
    }
}
