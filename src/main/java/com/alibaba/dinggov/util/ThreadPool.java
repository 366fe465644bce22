/*
 * The app's threads: one main-thread handler, a worker thread with its handler (for ordered
 * background work), a background-data thread, and a shared pool of background threads that also
 * serves as the io, network, cache and db executor.
 */
package com.alibaba.dinggov.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.ThreadUtil;

public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static volatile HandlerThread sWorkerThread;
    private static volatile Handler sWorkerHandler;
    private static volatile HandlerThread sBackgroundDataThread;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "taurus-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Executor uiExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            runOnUiThread(command);
        }
    };

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static Handler mainHandler() {
        return sMainHandler;
    }

    public static Handler getUiHandler() {
        return sMainHandler;
    }

    public static Handler getHandler() {
        return sMainHandler;
    }

    /** The same test as taurus.ThreadUtil.isMainThread. */
    public static boolean isMainThread() {
        return ThreadUtil.INSTANCE.isMainThread();
    }

    public static boolean isUiThread() {
        return isMainThread();
    }

    public static boolean useNamedThreads() {
        // background work goes to named tasks so that it shows up by name in traces
        return true;
    }

    public static synchronized HandlerThread getWorkerThread() {
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("taurus-worker");
            sWorkerThread.start();
        }
        return sWorkerThread;
    }

    public static Handler getWorkerHandler() {
        if (sWorkerHandler == null) {
            synchronized (ThreadPool.class) {
                if (sWorkerHandler == null) {
                    sWorkerHandler = new Handler(getWorkerThread().getLooper());
                }
            }
        }
        return sWorkerHandler;
    }

    public static boolean isWorkerThread() {
        HandlerThread worker = sWorkerThread;
        return worker != null && Thread.currentThread() == worker;
    }

    public static synchronized HandlerThread getBackgroundDataThread() {
        if (sBackgroundDataThread == null) {
            sBackgroundDataThread = new HandlerThread("taurus-background-data");
            sBackgroundDataThread.start();
        }
        return sBackgroundDataThread;
    }

    public static void runInBackground(Runnable runnable) {
        INSTANCE.execute(runnable);
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public void executeDelayed(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.post(runnable);
        }
    }

    public void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public void runOnWorkerThread(Runnable runnable) {
        if (runnable != null) {
            getWorkerHandler().post(runnable);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Executor backgroundExecutor() {
        return executor;
    }

    public Executor getBackgroundExecutor() {
        return executor;
    }

    public Executor ioExecutor() {
        return executor;
    }

    public Executor getNetworkExecutor() {
        return executor;
    }

    public Executor getCacheExecutor() {
        return executor;
    }

    public Executor getDbExecutor() {
        return executor;
    }

    public Executor getUiExecutor() {
        return uiExecutor;
    }
}
