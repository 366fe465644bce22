/*
 * A lazily created, process-wide scheduler backed by a two-thread ScheduledExecutorService, with
 * all delays in milliseconds. shutdown discards the pool, and the next scheduling call builds a
 * fresh one.
 */
package taurus;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler2 {

    private static final int POOL_SIZE = 2;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TaskScheduler2 instance = null;

    public static TaskScheduler2 getInstance() {
        if(instance == null){
            synchronized (TaskScheduler2.class){
                if(instance == null){
                    instance = new TaskScheduler2();
                }
            }
        }
        return instance;
    }

    private ScheduledExecutorService executor;

    private TaskScheduler2() {
        executor = Executors.newScheduledThreadPool(POOL_SIZE);
    }

    /**
     * delay is the period between successive run starts, in milliseconds. A null task returns null
     * without scheduling anything.
     */
    public synchronized ScheduledFuture scheduleAtFixedRate(Runnable task, long initialDelay, long delay) {
        if (task == null) {
            return null;
        }

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(POOL_SIZE);
        }
        return executor.scheduleAtFixedRate(task, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The TimerTask is used only as a Runnable and runs once after delay milliseconds.
     */
    public synchronized ScheduledFuture scheduleTask(TimerTask task, long delay) {
        if (task == null) {
            return null;
        }

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(POOL_SIZE);
        }
        return executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. Nulling the field makes later
     * schedule calls create a new pool instead of using a terminated executor.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

    }
}
