package com.chinaums.mpos;

import android.content.Context;

/**
 * Notifier of communication error.
 */
class CommErrorNotifier implements Runnable {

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
    CommErrorNotifier(NetRequestTask task, Callback callback, Context context) {
        this.task = task;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // Used when the background work produced null. The callback gets a fixed
        // communication-error message with no code and no response.
        callback.onFail(context, null, "通讯错误！", null);
    }
}
