package com.chinaums.mpos;

import android.content.Context;

/**
 * Runner of session logout.
 */
class SessionLogoutRunner implements Runnable {

    // ============================== 属性定义 ==============================

    /** No session notifier. */
    final NoSessionNotifier notifier;
    /** Context. */
    private final Context context;

    // ============================== 方法定义 ==============================

    /**
     * Constructor of this class.
     * 
     * @param notifier
     *            No session notifier.
     * @param context
     *            Context.
     */
    SessionLogoutRunner(NoSessionNotifier notifier, Context context) {
        this.notifier = notifier;
        this.context = context;
    }

    @Override
    public void run() {
        // Resets the user name and session id to empty strings and the user, devices and merchant
        // to null.
        SessionHolder.clear(context);
    }
}
