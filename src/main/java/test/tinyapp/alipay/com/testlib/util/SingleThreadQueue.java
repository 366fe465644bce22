/*
 * Runs submitted tasks one at a time, in the order they were posted, on a dedicated HandlerThread
 * that the constructor starts. Each task is wrapped in SafeRunnable, so a task that throws does
 * not stop later ones. Calls made after the thread has ended are dropped, and quit stops the
 * looper, discarding tasks that have not yet run.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单线程队列，用来处理耗时操作
 */
public class SingleThreadQueue {

    /**
     * Shared across instances, so each worker thread gets a distinct name suffix.
     */
    private static final AtomicInteger sId = new AtomicInteger(0);

    private final HandlerThread mWorker;
    private final Handler mWorkerHandler;

    public SingleThreadQueue(int priority) {
        mWorker = new HandlerThread("SingleThreadQueue-worker-" + sId.getAndIncrement(), priority);
        mWorker.start();

        mWorkerHandler = new Handler(mWorker.getLooper());
    }

    public SingleThreadQueue() {
        this(Process.THREAD_PRIORITY_DEFAULT);
    }

    public void enqueueTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (!mWorker.isAlive()) {
            return;
        }

        SafeRunnable safeRunnable = new SafeRunnable(runnable);
        mWorkerHandler.post(safeRunnable);
    }

    public void enqueueTaskAtTime(Runnable runnable, long uptimeMillis) {
        if (runnable == null) {
            return;
        }

        if (!mWorker.isAlive()) {
            return;
        }

        SafeRunnable safeRunnable = new SafeRunnable(runnable);
        // uptimeMillis uses the SystemClock.uptimeMillis time base, not wall-clock time.
        mWorkerHandler.postAtTime(safeRunnable, uptimeMillis);
    }

    public void quit() {
        if (mWorker != null && mWorker.isAlive()) {
            mWorker.quit();
        }
    }
}
