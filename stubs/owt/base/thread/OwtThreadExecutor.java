/*
 * Stand-in for the conference media engine's (OWT) thread model, which no registry serves: named
 * work threads (one per name, created on first use; "owt-work" by default), a shared pool for
 * short background work, and, when checking is on, a check that client work runs on a work thread.
 */
package owt.base.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import owt.base.log.OwtLog;
import owt.base.utils.OwtCheck;
import owt.base.utils.ThreadUtils;

public class OwtThreadExecutor {
    private static final String DEFAULT_WORK_THREAD = "owt-work";
    private final boolean checkThread;
    private final Map<String, WorkExecutor> workExecutors = new ConcurrentHashMap<>();
    private final ExecutorService threadPool = Executors.newCachedThreadPool(ThreadUtils.createThreadFactory("owt-pool"));

    public OwtThreadExecutor(boolean checkThread) {
        this.checkThread = checkThread;
    }

    public WorkExecutor getWorkExecutor() {
        return getWorkExecutor(DEFAULT_WORK_THREAD);
    }

    public synchronized WorkExecutor getWorkExecutor(String name) {
        WorkExecutor executor = workExecutors.get(name);
        if (executor == null) {
            executor = new WorkExecutor(name);
            workExecutors.put(name, executor);
        }
        return executor;
    }

    public void executeOnThreadPool(Runnable task) {
        threadPool.execute(task);
    }

    /** With checking on, reports (through OwtCheck) a call from outside every work thread. */
    public void checkValidWorkThread() {
        if (!checkThread) {
            return;
        }
        for (WorkExecutor executor : workExecutors.values()) {
            if (executor.isCurrentThread()) {
                return;
            }
        }
        OwtCheck.check(false, "not on an owt work thread: " + Thread.currentThread().getName());
        OwtLog.w("OwtThreadExecutor", "invalid thread " + Thread.currentThread().getName());
    }
}
