/*
 * Down task for "sync" units; every instance shares one GroupThreadExecutor named "sync-down",
 * created on first use.
 */
package taurus;

import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.concurrent.Executor;

public class SyncDownTask2 extends AbsUnitSyncDownTask {

    public static Executor executor = null;

    public SyncDownTask2(DefaultSyncUnit manager, SyncInfo syncInfo) {
        super(manager, syncInfo);
    }

    @Override
    public Executor getExecutor() {
        // Check and creation happen under the lock common to all unit task classes, so two first
        // callers cannot each create an executor.
        synchronized (AbsUnitSyncDownTask.class){
            if(executor == null){
                executor = new GroupThreadExecutor("sync-down", 6);
            }
            return executor;
        }

    }
}
