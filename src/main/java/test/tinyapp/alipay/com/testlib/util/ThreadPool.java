/*
 * Sends tasks to one process-wide executor, by default a fixed pool with one thread per available
 * processor and numbered worker names. setExecutor swaps the shared executor: tasks already
 * submitted stay with the old one, and shutdown calls reach only the current one.
 */
package test.tinyapp.alipay.com.testlib.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadPool-worker-" + mThreadId.getAndIncrement());
        }
    };

    private static ExecutorService sDefaultExecutor = Executors.newFixedThreadPool(CPU_COUNT, sThreadFactory);

    public static void setExecutor(ExecutorService executor) {
        sDefaultExecutor = executor;
    }

    /**
     * Adds a new task to the thread pool to be executed
     *
     * @param task
     */
    public static void pushTask(Runnable task) {
        // The Future is discarded, so an exception thrown by the task is captured in it and never
        // reported.
        sDefaultExecutor.submit(task);
    }

    /**
     * Adds a new task to the thread pool to be executed, and return its future object
     *
     * @param task
     * @param <T>
     * @return
     */
    public static <T> Future<T> pushTask(Callable<T> task) {
        return sDefaultExecutor.submit(task);
    }

    public static void shutdown() {
        // After shutdown, the executor rejects later pushTask calls unless setExecutor installs a
        // new one.
        sDefaultExecutor.shutdown();
    }

    public static void shutdownNow() {
        sDefaultExecutor.shutdownNow();
    }
}
