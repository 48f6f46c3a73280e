/*
 * Forwards face detection callbacks to another listener on the Android main thread by posting each
 * one to a Handler bound to the main looper.
 */
package com.dorsaza.upos.sdk.facecamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MainThreadDetectListener implements OnDetectedListener {

    private OnDetectedListener listener;
    private Handler handler;

    public MainThreadDetectListener(OnDetectedListener listener) {
        this.listener = listener;
        // Using getMainLooper lets this wrapper be built on any thread while still delivering on
        // the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetected(final Bundle mBundle) {
        // With a null delegate, callbacks are dropped without posting anything.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetected(mBundle);
                }
            });
        }
    }
}
