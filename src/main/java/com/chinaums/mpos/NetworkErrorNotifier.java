package com.chinaums.mpos;

import android.content.Context;

/**
 * Notifier of network error.
 */
class NetworkErrorNotifier implements Runnable {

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
    NetworkErrorNotifier(NetRequestTask task, Callback callback, Context context) {
        this.task = task;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // Used for exceptions other than timeout, system and no-session ones. The callback gets a
        // fixed message with no code and no response.
        callback.onFail(context, null, "网络数据错误", null);
    }
}
