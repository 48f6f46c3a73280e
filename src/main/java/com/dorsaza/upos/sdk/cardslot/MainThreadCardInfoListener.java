/*
 * Wraps an OnCardInfoListener so each card-info callback is re-posted to the Android main looper;
 * CardSlotManager.readCard wraps the caller's listener this way.
 */
package com.dorsaza.upos.sdk.cardslot;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCardInfoListener implements OnCardInfoListener {
    private OnCardInfoListener listener;

    private Handler handler;

    public MainThreadCardInfoListener(OnCardInfoListener listener) {
        this.listener = listener;
        // The handler is bound to the main looper at construction, so delegated callbacks run
        // there whichever thread calls onCardInfo.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCardInfo(final int result, final CardInfoEntity info) {

        if (listener != null) {
            // result and info are captured as finals, because the delegate runs later, after
            // onCardInfo has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCardInfo(result, info);
                }
            });
        }
    }
}
