package com.chinaums.mpos;

import android.content.Context;

/**
 * Notifier of a timeout.
 */
class TimeoutNotifier implements Runnable {

    // ============================== 属性定义 ==============================
    /** Network Request task. */
    final NetRequestTask task;
    /** Callback interface. */
    private final Callback callback;
    /** Context. */
    private final Context context;

    // ============================== 方法定义 ==============================
    /**
     * Constructor of this class.
     * 
     * @param task
     *            Network Request task.
     * @param callback
     *            Callback interface.
     * @param context
     *            Context.
     */
    TimeoutNotifier(NetRequestTask task, Callback callback, Context context) {
        this.task = task;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // Posted when the background work ended in a TimeoutException. Only the context reaches
        // the callback, with no exception detail.
        callback.onTimeout(context);
    }

}
