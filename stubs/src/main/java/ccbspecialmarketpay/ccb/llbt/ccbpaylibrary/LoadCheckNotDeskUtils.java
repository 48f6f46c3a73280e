// Stand-in for the CCB (China Construction Bank) pay library's cashier (LoadCheckNotDeskUtils), which cannot be had here.
package ccbspecialmarketpay.ccb.llbt.ccbpaylibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ccbspecialmarketpay.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;

/**
 * Opens the bank's cashier for an order. No CCB cashier runs on this machine, so the cashier is
 * left without paying: the registered callback hears "B" (back out) once the main thread gets to
 * it, as after the bank's page closed.
 */
public class LoadCheckNotDeskUtils {
    /** The bank's answer for a payment the customer left. */
    static final String RESULT_BACK = "B";

    private static PayResultCallback payResultCallback;

    private final Activity activity;

    private LoadCheckNotDeskUtils(Activity activity) {
        this.activity = activity;
    }

    public static void setPayResultCallback(PayResultCallback callback) {
        payResultCallback = callback;
    }

    public static LoadCheckNotDeskUtils getInstance(Activity activity) {
        return new LoadCheckNotDeskUtils(activity);
    }

    /** Pays the order orderNo in the payment mode type (the app passes "03"). */
    public void pay(String orderNo, String type) {
        final PayResultCallback callback = payResultCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.getSDKResult(RESULT_BACK);
            }
        });
    }
}
