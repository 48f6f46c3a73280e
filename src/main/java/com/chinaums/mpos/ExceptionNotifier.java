package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Notifier of a exception.
 */
class ExceptionNotifier implements Runnable {

    // ============================== 属性定义 ==============================

    /** Network Request task. */
    final NetRequestTask task;
    /** Callback interface. */
    private final Callback callback;
    /** Context. */
    private final Context context;
    /** Exception. */
    private final Exception exception;
    /** Response. */
    private final BaseResponse response;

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
     *            Exception.
     * @param response
     *            Response.
     */
    ExceptionNotifier(NetRequestTask task, Callback callback, Context context, Exception exception,
            BaseResponse response) {
        this.task = task;
        this.callback = callback;
        this.context = context;
        this.exception = exception;
        this.response = response;
    }

    @Override
    public void run() {
        // The code is null because hasError threw instead of the response giving an error code.
        // The response is still passed, so the callback can inspect what arrived.
        callback.onFail(context, null, exception.getLocalizedMessage(), response);
    }
}
