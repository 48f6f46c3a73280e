package com.chinaums.mpos;

/**
 * Publishes progress.
 */
class ProgressPublisher implements ProgressListener {

    // ============================== 属性定义 ==============================

    /** Network Request task. */
    final NetRequestTask task;

    // ============================== 方法定义 ==============================

    /**
     * Constructor of this class.
     * 
     * @param task
     *            Network Request task.
     */
    ProgressPublisher(NetRequestTask task) {
        this.task = task;
    }

    /**
     * Called while the transporter runs on the background thread. publishProgress makes
     * onProgressUpdate run on the UI thread.
     */
    @Override
    public void onProgress(ProgressEvent progressEvent) {
        // Publishes progress.
        task.publishEvent(progressEvent);
    }

}
