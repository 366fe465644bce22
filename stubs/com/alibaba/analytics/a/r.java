/*
 * Stand-in for the analytics SDK's task runner (served by no registry; the first commit names it
 * only under its shortened name): c runs a task on the SDK's one background thread.
 */
package com.alibaba.analytics.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class r {

    private static final r INSTANCE = new r();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "analytics-task");
        thread.setDaemon(true);
        return thread;
    });

    public static r a() {
        return INSTANCE;
    }

    public void c(Runnable task) {
        executor.execute(task);
    }
}
