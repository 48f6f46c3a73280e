package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Notifier of success response.
 */
class SuccessResponseNotifier implements Runnable {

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
    SuccessResponseNotifier(NetRequestTask task, Callback callback, Context context, BaseResponse response) {
        this.task = task;
        this.callback = callback;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        // Posted only after hasError returned false. The response is passed unchanged, and
        // implementations such as ThirdPartyOrderCallback cast it to the concrete type they
        // expect.
        callback.onSuccess(context, response);
    }
}
