package com.alipay.apmobilesecuritysdk.worker;

import android.os.Process;

final class TaskQueueRunner implements Runnable {
    final TaskQueue owner;

    TaskQueueRunner(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    @Override
    public final void run() {
        try {
            // The default thread priority, so tasks do not inherit a raised or lowered priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (!this.owner.tasks.isEmpty()) {
                Runnable runnable = this.owner.tasks.get(0);
                // The task is removed before it runs, so a task that throws is not retried. Null
                // entries are skipped.
                this.owner.tasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
            // a failing task ends this run; the remaining tasks stay queued
        } finally {
            // Runs whether the queue drained or a task threw.
            this.owner.finishRunning();
        }
    }
}
