/*
 * Process-wide static settings for task execution: thread factory, executor, task factory, pool
 * size, queue limit, debug flag, app context and multi-process flag. Setters only store values,
 * while the package-level getters create the thread factory, task factory and executor on first
 * use and cache them. A setter therefore only takes effect if it is called before the matching
 * getter. Logger19 reads the debug flag to gate all its output.
 */
package taurus;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutorConfig {

    private static ThreadFactory threadFactory;

    private static ExecutorService executor;

    private static TaskFactory taskFactory;

    private static Context appContext;

    /**
     * Defaults to the number of available processors, e.g. 8 on an eight-core device.
     */
    private static int poolSize = Runtime.getRuntime().availableProcessors();

    private static int maxQueueSize = 400;

    /**
     * On by default, so logging stays active until setDebugEnabled(false) is called.
     */
    private static boolean debugEnabled = true;

    private static boolean multiProcess = false;

    public static void setPoolSize(int poolSize) {
        TaskExecutorConfig.poolSize = poolSize;
    }

    public static void setThreadFactory(ThreadFactory threadFactory) {
        TaskExecutorConfig.threadFactory = threadFactory;
    }

    public static void setExecutor(ExecutorService executor) {
        TaskExecutorConfig.executor = executor;
    }

    public static void setTaskFactory(TaskFactory taskFactory) {
        TaskExecutorConfig.taskFactory = taskFactory;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        TaskExecutorConfig.debugEnabled = debugEnabled;
    }

    public static void setMaxQueueSize(int maxQueueSize) {
        TaskExecutorConfig.maxQueueSize = maxQueueSize;
    }

    /**
     * Only records the context and the flag; nothing is created here.
     */
    public static void initialize(Context context, boolean multiProcess) {
        TaskExecutorConfig.appContext = context;
        TaskExecutorConfig.multiProcess = multiProcess;
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    static ThreadFactory getThreadFactory() {
        // A factory set afterwards is returned by later calls, but an executor already built keeps
        // the one it was created with.
        if (TaskExecutorConfig.threadFactory == null) {
            TaskExecutorConfig.threadFactory = createThreadFactory();
        }
        return TaskExecutorConfig.threadFactory;
    }

    static TaskFactory getTaskFactory() {
        if (TaskExecutorConfig.taskFactory == null) {
            TaskExecutorConfig.taskFactory = createTaskFactory();
        }
        return TaskExecutorConfig.taskFactory;
    }

    static ExecutorService getExecutor() {
        if (TaskExecutorConfig.executor == null) {
            // Built once on first use; a later setPoolSize or setThreadFactory does not change the
            // executor already built.
            TaskExecutorConfig.executor = createExecutor();
        }
        return TaskExecutorConfig.executor;
    }

    static int getMaxQueueSize() {
        return maxQueueSize;
    }

    static boolean isMultiProcess() {
        return multiProcess;
    }

    static Context getAppContext() {
        return appContext;
    }

    private static ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named Alpha Thread #1, #2 and so on; the counter belongs to this one
                // factory.
                return new Thread(r, "Alpha Thread #" + threadNumber.getAndIncrement());
            }
        };
    }

    private static TaskFactory createTaskFactory() {
        return new TaskFactory() {
            @Override
            public TaskHandle createTask() {
                return new DefaultTask();
            }
        };
    }

    private static ExecutorService createExecutor() {
        // Core and maximum sizes are both poolSize and the queue is unbounded, so the pool never
        // grows past poolSize and extra tasks wait in the queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                TaskExecutorConfig.poolSize,
                TaskExecutorConfig.poolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                TaskExecutorConfig.getThreadFactory()
        );
        // Even core threads exit after 60 idle seconds, so an idle pool shrinks to zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }
}
