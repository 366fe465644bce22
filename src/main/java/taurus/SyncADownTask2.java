/*
 * Down task for "synca" units; every instance shares one GroupThreadExecutor named "sync-a-down",
 * created on first use.
 */
package taurus;

import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.concurrent.Executor;

public class SyncADownTask2 extends AbsUnitSyncDownTask {

    public static Executor executor = null;

    public SyncADownTask2(SyncAUnit manager, SyncInfo syncInfo) {
        super(manager, syncInfo);
    }

    @Override
    public Executor getExecutor() {
        // Locks on AbsUnitSyncDownTask.class, the lock the other three unit task classes also use,
        // so concurrent first calls still create only one executor.
        synchronized (AbsUnitSyncDownTask.class){
            if(executor == null){
                executor = new GroupThreadExecutor("sync-a-down", 6);
            }
            return executor;
        }
    }

}
