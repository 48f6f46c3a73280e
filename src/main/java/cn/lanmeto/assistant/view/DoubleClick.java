/*
 * Turns a pair of quick clicks into one double-click callback, keeping only the time of the last
 * unpaired click.
 */
package cn.lanmeto.assistant.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that reports two clicks within 300 ms as one double click.
 */
public class DoubleClick implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;

    private final OnDoubleClickListener listener;
    private long lastClickTime;

    public interface OnDoubleClickListener {
        void onDoubleClickListener(View view);
    }

    public DoubleClick(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000 and 1200 ms fire; 1000 and 1400 ms do not, and the second becomes the new
        // first. Resetting to 0 makes a third quick click start a new pair.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_TIME) {
            lastClickTime = 0;
            listener.onDoubleClickListener(v);
        } else {
            lastClickTime = now;
        }
    }
}
