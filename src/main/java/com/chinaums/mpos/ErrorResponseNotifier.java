package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Notifier of error response.
 */
class ErrorResponseNotifier implements Runnable {

    // ============================== 属性定义 ==============================

    /** Network Request task. */
    final NetRequestTask task;
    /** Callback interface. */
    private final Callback callback;
    /** Context. */
    private final Context context;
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
     * @param response
     *            Response.
     */
    ErrorResponseNotifier(NetRequestTask task, Callback callback, Context context, BaseResponse response) {
        this.task = task;
        this.callback = callback;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        // Posted to the UI thread when the response reports an error. It passes the response's own
        // code and message, the same as the direct onFail call for contexts that are not an
        // Activity.
        callback.onFail(context, response.getErrorCode(), response.getErrorMsg(), response);
    }
}
