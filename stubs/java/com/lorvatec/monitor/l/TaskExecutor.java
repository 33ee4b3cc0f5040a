/*
 * Stand-in for the monitor SDK's worker (its internals are not in the tree): one thread, in call
 * order; the delayed form waits a second first.
 */
package com.lorvatec.monitor.l;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static ScheduledExecutorService worker;

    private static synchronized ScheduledExecutorService worker() {
        if (worker == null || worker.isShutdown()) worker = Executors.newSingleThreadScheduledExecutor();
        return worker;
    }

    public static void execute(Runnable task) {
        worker().execute(task);
    }

    public static void executeDelayed(Runnable task) {
        worker().schedule(task, 1, TimeUnit.SECONDS);
    }

    public static synchronized void shutdown() {
        if (worker != null) worker.shutdown();
    }
}
