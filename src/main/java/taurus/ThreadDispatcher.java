/*
 * Decides which thread a task runs on: the Doraemon thread pool for background work, the main
 * looper's handler for UI work, and one scheduled executor, created on first use, for delayed or
 * repeating work. Main-thread and handler dispatch run the task inline when the caller is already
 * on the target looper, so the task runs before the caller's next statement rather than after a
 * post.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadDispatcher {
    private static final String GROUP_NAME = "mozi";
    private static final int MAX_CONCURRENCY = 1;

    private static ScheduledExecutorService scheduler;

    /**
     * Built at class load against the main looper, so it can be used from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        // Each task joins the "mozi" group, and the group's concurrency is set to MAX_CONCURRENCY,
        // which is 1, on every call.
        thread.addThread2Group(GROUP_NAME);
        thread.setGroupConcurrents(MAX_CONCURRENCY);
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnHandler(Handler handler, Runnable runnable) {
        if (handler == null || runnable == null) return;

        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return getScheduler().schedule(runnable, delay, unit);
    }

    /**
     * 每隔 period 时间执行任务，首次执行前等待 initialDelay 时间，单位都是 unit
     * 如果执行任务时间比 period 长，那么任务之间的间隔将会是任务耗时时间而不是 period 时间，因为 period 时间内任务被拦住没有执行
     */
    public static ScheduledFuture<?> scheduleRepeating(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return getScheduler().scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    /**
     * Synchronized so concurrent first calls create only one executor; its single "mcs-executor"
     * thread runs all scheduled tasks one after another, so a slow task delays the others.
     */
    public synchronized static ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "mcs-executor");
                }
            });
        }
        return scheduler;
    }
}
