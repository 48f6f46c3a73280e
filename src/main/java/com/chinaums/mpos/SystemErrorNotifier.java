package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.SystemException;

/**
 * Notifier of system error.
 */
class SystemErrorNotifier implements Runnable {

    // ============================== 属性定义 ==============================

    /** Network Request task. */
    final NetRequestTask task;
    /** Callback interface. */
    private final Callback callback;
    /** Context. */
    private final Context context;
    /** System exception. */
    private final SystemException exception;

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
     * @param exception
     *            System exception.
     */
    SystemErrorNotifier(NetRequestTask task, Callback callback, Context context, SystemException exception) {
        this.task = task;
        this.callback = callback;
        this.context = context;
        this.exception = exception;
    }

    @Override
    public void run() {
        // Passes the exception's error code and message. No response object is passed, so onFail
        // implementations must accept a null response here.
        callback.onFail(context, exception.getErrorCode(), exception.getMessage(), null);
    }
}
