/*
 * Wraps an OnServiceStatusListener so that each onStatus call, from any thread, is posted to the
 * main looper and delivered to the wrapped listener there.
 */
package com.dorsaza.upos.sdk.system;

import android.os.Handler;
import android.os.Looper;

public class ServiceStatusMainThreadListener implements OnServiceStatusListener {

    private OnServiceStatusListener listener;
    private Handler handler;

    public ServiceStatusMainThreadListener(OnServiceStatusListener listener) {
        this.listener = listener;
        // Bound to the main looper when the wrapper is constructed.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStatus(final int retCode) {
        // post returns at once, so the wrapped callback runs later, in the order the statuses were
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(retCode);
            }
        });
    }
}
