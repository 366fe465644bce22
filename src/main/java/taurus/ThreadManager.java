/*
 * The call screen's worker threads: one executor for short computations (such as the microphone
 * level) and one for file and network reads.
 */
package taurus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService computeExecutor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final ExecutorService ioExecutor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor getComputeExecutor() {
        return computeExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }
}
