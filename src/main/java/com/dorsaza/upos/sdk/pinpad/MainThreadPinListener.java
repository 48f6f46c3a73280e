/*
 * Forwards each PIN callback to a wrapped listener on the Android main thread by posting it to a
 * Handler bound to the main Looper.
 */
package com.dorsaza.upos.sdk.pinpad;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPinListener implements OnInputPinListener {

    private OnInputPinListener delegate;
    private Handler mainHandler;

    public MainThreadPinListener(OnInputPinListener listener) {
        this.delegate = listener;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onInputKey(final byte key) {
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                delegate.onInputKey(key);
            }
        });
    }

    @Override
    public void onPinResult(final int result,final byte[] data) {
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                delegate.onPinResult(result,data);
            }
        });
    }
}
