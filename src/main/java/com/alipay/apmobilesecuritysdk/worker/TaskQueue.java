package com.alipay.apmobilesecuritysdk.worker;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Tasks run one after another on a thread of their own by a TaskQueueRunner. */
final class TaskQueue {
    final List<Runnable> tasks = Collections.synchronizedList(new LinkedList<Runnable>());
    private boolean running;

    /** Queues the task; starts a runner unless one is draining the queue already. */
    synchronized void add(Runnable task) {
        tasks.add(task);
        if (!running) {
            running = true;
            new Thread(new TaskQueueRunner(this)).start();
        }
    }

    synchronized void finishRunning() {
        running = false;
    }
}
