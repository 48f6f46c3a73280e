/*
 * Relays OnGetEmvCardLogListener callbacks to the Android main thread. Each callback posts a
 * Runnable to a main-looper Handler, and that Runnable forwards the same arguments to the wrapped
 * listener. The caller does not wait for delivery, and posted calls run in order.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MainThreadEmvCardLogListener implements OnGetEmvCardLogListener {
    private OnGetEmvCardLogListener listener;
    private Handler handler;

    public MainThreadEmvCardLogListener(OnGetEmvCardLogListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCardLog(final int cardReadState, final List<EmvCardLogEntity> trans) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The trans list is handed over by reference. Changes to it made after posting but
                // before this runs are visible to the listener.
                listener.onCardLog(cardReadState, trans);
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
