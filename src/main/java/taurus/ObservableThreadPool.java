/*
 * A ThreadPoolExecutor that gets its threads from PriorityThreadFactory, using the pool name and a
 * TaskPriority. It reports each task to an ExecutionListener on the worker thread just before and
 * just after the task runs. Tasks that already implement RunnableFuture are queued as they are
 * instead of being wrapped again. This means the listener receives the same object the caller
 * submitted.
 */
package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ObservableThreadPool extends ThreadPoolExecutor implements ScheduledExecutorService {
    /**
     * Must not be null: beforeExecute and afterExecute call it for every task without a check.
     */
    private final ExecutionListener listener;
    private final String name;

    /**
     * Instantiates a new Observable thread pool.
     *
     * @param name          名称
     * @param coreSize      核心线程数
     * @param maxSize       最大线程数量
     * @param keepAliveSecs 线程保活时间
     * @param unit          保活时间的单位
     * @param queue         工作队列
     * @param proty         优先级
     * @param service       线程执行监听器
     */
    public ObservableThreadPool(String name, int coreSize,
                                int maxSize, long keepAliveSecs,
                                TimeUnit unit,
                                BlockingQueue<Runnable> queue,
                                TaskPriority proty,
                                ExecutionListener service) {
        // The factory gets the same name that getName returns, together with the priority.
        super(coreSize, maxSize, keepAliveSecs, unit, queue, new PriorityThreadFactory(name, proty));
        this.listener = service;
        this.name = name;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // submit() builds its task through newTaskFor. An existing RunnableFuture is returned
        // unchanged, and value is then ignored, so the caller and the listener see one object.
        if (runnable instanceof RunnableFuture) {
            return (RunnableFuture) runnable;
        } else {
            return super.newTaskFor(runnable, value);
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Same rule as the Runnable form: a Callable that is already a RunnableFuture is used as
        // it is, with no extra FutureTask around it.
        if (callable instanceof RunnableFuture) {
            return (RunnableFuture) callable;
        } else {
            return super.newTaskFor(callable);
        }
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        // The listener runs before the superclass hook; if it throws, ThreadPoolExecutor does not
        // run the task.
        listener.onBeforeExecute(runnable);
        super.beforeExecute(thread, runnable);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        // throwable is what escaped run(), or null. A task wrapped as a FutureTask keeps its
        // exception inside the future, so the value is usually null for submitted tasks.
        listener.onAfterExecute(runnable, throwable);
        super.afterExecute(runnable, throwable);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return null;
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return null;
    }

    /**
     * The interface Execution listener.
     */
    public interface ExecutionListener {
        /**
         * On before execute.
         *
         * @param runnable the runnable
         */
        void onBeforeExecute(Runnable runnable);

        /**
         * On after execute.
         *
         * @param runnable  the runnable
         * @param throwable the throwable
         */
        void onAfterExecute(Runnable runnable, Throwable throwable);
    }
}
