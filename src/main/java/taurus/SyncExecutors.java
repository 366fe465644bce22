/*
 * Holds three process-wide executors, created once when the class loads and returned by the
 * getters. The IM task and rebase task groups are each built with size 6, and the SDK init group
 * with size 1.
 */
package taurus;

import java.util.concurrent.Executor;

public class SyncExecutors {
    public static final Executor imTaskExecutor = new GroupThreadExecutor("sync-im-task", 6);
    public static final Executor rebaseTaskExecutor = new GroupThreadExecutor("rebase-im-task", 6);
    public static final Executor syncInitExecutor = new GroupThreadExecutor("sync-sdk-init", 1);

    public static Executor getImTaskExecutor() {
        return imTaskExecutor;
    }

    public static Executor getRebaseTaskExecutor() {
        return rebaseTaskExecutor;
    }

    public static Executor getSyncInitExecutor() {
        return syncInitExecutor;
    }
}
