/*
 * Stand-in for the conference media engine's (OWT) serial task runner, which no registry serves:
 * named tasks run one after another on one worker thread; with sync the caller waits until the
 * task has run (on the worker itself it runs at once).
 */
package owt.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import owt.base.log.OwtLog;

public class OwtTaskExecutor {
    private volatile Thread workerThread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "owt-task");
        workerThread = thread;
        return thread;
    });

    public void execute(String name, Runnable task, boolean sync) {
        if (sync && Thread.currentThread() == workerThread) {
            task.run();
            return;
        }
        Future<?> future = executor.submit(task);
        if (sync) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.util.concurrent.ExecutionException e) {
                OwtLog.e("OwtTaskExecutor", name + " failed: " + e.getCause());
            }
        }
    }
}
