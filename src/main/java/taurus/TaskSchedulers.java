/*
 * The executors TaskRunner's tasks run on: the default one is the app's shared background pool.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

import java.util.concurrent.Executor;

public final class TaskSchedulers {

    private TaskSchedulers() {
    }

    public static Executor getDefault() {
        return ThreadPool.getInstance().getBackgroundExecutor();
    }
}
