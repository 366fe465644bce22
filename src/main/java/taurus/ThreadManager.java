/*
 * The call screen's worker threads: one executor for file and network reads, the app's shared
 * worker pool (ThreadHelper).
 */
package taurus;

import java.util.concurrent.Executor;

public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor getIoExecutor() {
        return ThreadHelper::execute;
    }
}
