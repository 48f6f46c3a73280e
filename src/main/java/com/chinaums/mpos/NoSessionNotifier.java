package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.NoSessionException;

/**
 * Notifier of no session.
 */
class NoSessionNotifier implements Runnable {

    // ============================== 属性定义 ==============================

    /** Network Request task. */
    final NetRequestTask task;
    /** Context. */
    private final Context context;
    /** No session exception. */
    private final NoSessionException exception;

    // ============================== 方法定义 ==============================

    /**
     * Constructor of this class.
     * 
     * @param task
     *            Network Request task.
     * @param context
     *            Context.
     * @param exception
     *            No session exception.
     */
    NoSessionNotifier(NetRequestTask task, Context context, NoSessionException exception) {
        this.task = task;
        this.context = context;
        this.exception = exception;
    }

    @Override
    public void run() {
        // No callback is called. The user sees the exception message in an alert, and the session
        // is cleared only when the alert's action runs.
        DialogUtil.showAlert(context, exception.getLocalizedMessage(), new SessionLogoutRunner(this, context));
    }
}
