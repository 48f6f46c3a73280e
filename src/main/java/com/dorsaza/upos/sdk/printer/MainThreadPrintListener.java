/*
 * Wraps a print result listener so that each result is posted to a handler on the main looper and
 * delivered there, whatever thread reported it.
 */
package com.dorsaza.upos.sdk.printer;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPrintListener implements OnPrintResultListener {
    private OnPrintResultListener listener;
    private Handler handler;

    public MainThreadPrintListener(OnPrintResultListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPrintResult(final int retCode) {
        final OnPrintResultListener listenerRef = this.listener;
        this.handler.post(new Runnable() {
            public void run() {
                listenerRef.onPrintResult(retCode);
            }
        });
    }
}
