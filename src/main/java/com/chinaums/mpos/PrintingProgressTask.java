/*
 * Runnable that shows a printing progress dialog over the activity held by the given
 * SwipeDelegate.
 */
package com.chinaums.mpos;

class PrintingProgressTask implements Runnable {
    final SwipeDelegate parent;

    PrintingProgressTask(SwipeDelegate delegate) {
        this.parent = delegate;
    }

    @Override
    public void run() {
        DialogUtil.showProgressDialog(parent.activity, "正在打印…", false);
    }
}
