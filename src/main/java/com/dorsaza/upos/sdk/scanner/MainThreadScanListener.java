/*
 * Wraps another OnScanListener so each scan result is posted to the main looper and delivered
 * there, letting callers get results on the UI thread whatever thread reports them.
 */
package com.dorsaza.upos.sdk.scanner;

import android.os.Handler;
import android.os.Looper;

public class MainThreadScanListener implements OnScanListener {

    private OnScanListener listener;
    private Handler handler;

    public MainThreadScanListener(OnScanListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onScanResult(final int code, final byte[] contents) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanResult(code, contents);
            }
        });
    }
}
