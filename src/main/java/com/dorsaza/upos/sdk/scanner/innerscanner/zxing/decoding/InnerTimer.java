package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

/**
 * Ends a scan that found nothing: calls the listener on the main thread once timeOut seconds
 * after start, unless shutdown came first.
 */
public final class InnerTimer {

    public interface TimeOutListener {
        void onTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeOutListener listener;
    private final int timeOut;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            listener.onTimeOut();
        }
    };

    public InnerTimer(TimeOutListener listener, int timeOut) {
        this.listener = listener;
        this.timeOut = timeOut;
    }

    public void start() {
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeOut * 1000L);
    }

    public void shutdown() {
        handler.removeCallbacks(fire);
    }
}
