/*
 * Wraps an OnGetEcBalanceListener so that both callbacks run on the Android main thread. Each
 * method captures its arguments in a Runnable and posts it to a Handler bound to the main looper,
 * then returns at once. The wrapped listener therefore gets calls asynchronously, in the order
 * they were posted.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MainThreadEcBalanceListener implements OnGetEcBalanceListener {
    private OnGetEcBalanceListener listener;
    private Handler handler;

    public MainThreadEcBalanceListener(OnGetEcBalanceListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onGetBalance(final int state, final byte[] balance) {
        // The balance array is captured by reference, not copied, so writes made to it before the
        // Runnable runs are what the listener sees.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetBalance(state, balance);
            }
        });
    }

    @Override
    public void onSelApp(final List<String> appList, final boolean isFirst) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSelApp(appList, isFirst);
            }
        });
    }
}
