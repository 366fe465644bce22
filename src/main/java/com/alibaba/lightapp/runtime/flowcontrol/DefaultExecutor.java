/*
 * Runs posted and delayed tasks on one named background thread through a single scheduled
 * executor. The executor is also kept in a list so doShutdown can stop every executor it tracks.
 * Both doExit and doShutdown call shutdown, which stops new submissions. After either call,
 * isShutdown returns true, and the executor rejects further posts.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DefaultExecutor extends IOExecutor {

    /**
     * Every created thread gets the same name. The single-thread executor only creates a new
     * thread when its current one dies.
     */
    ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName("JsApiFlowController-Thread.");
            return thread;
        }
    };

    ScheduledExecutorService service;
    List<ScheduledExecutorService> list = new ArrayList<>();

    public DefaultExecutor() {
        service = Executors.newSingleThreadScheduledExecutor(threadFactory);
        list.add(service);

    }

    @Override
    public void doPost(Runnable runnable) {
        service.submit(runnable);
    }

    @Override
    public void doPostDelay(Runnable runnable, long delay) {
        // delay is in milliseconds. The task runs on the same thread as posted tasks, so a long
        // task delays everything queued behind it.
        service.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void doExit() {
        service.shutdown();
    }

    @Override
    public void doShutdown() {
        try {
            for (ScheduledExecutorService schedule : this.list) {
                schedule.shutdown();
            }
        } catch (Exception ex) {
            TraceLogger.e("shutdown exception", ex);
        }
    }

    @Override
    public void remove(Runnable runnable) {

    }

    @Override
    public boolean isShutdown() {
        return service.isShutdown();
    }
}
