/*
 * Down task for "syncb" units; every instance shares one GroupThreadExecutor named "sync-b-down",
 * created on first use.
 */
package taurus;

import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.concurrent.Executor;

public class SyncBDownTask extends AbsUnitSyncDownTask {

    public static Executor executor = null;

    public SyncBDownTask(SyncBUnit manager, SyncInfo syncInfo) {
        super(manager, syncInfo);
    }

    @Override
    public Executor getExecutor() {
        // Shares the AbsUnitSyncDownTask.class lock with the sibling task classes, so the check
        // and the creation run as one step.
        synchronized (AbsUnitSyncDownTask.class){
            if(executor == null){
                executor = new GroupThreadExecutor("sync-b-down", 6);
            }
            return executor;
        }
    }
}
