/*
 * Down task for "unitFo" units; every instance shares one GroupThreadExecutor named
 * "sync-fo-down", created on first use.
 */
package taurus;

import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.concurrent.Executor;

public class UnitFailOverDownTask extends AbsUnitSyncDownTask {

    public static Executor executor = null;

    public UnitFailOverDownTask(UnitFailOverUnit manager, SyncInfo syncInfo) {
        super(manager, syncInfo);
    }

    @Override
    public Executor getExecutor() {
        // Uses the same class lock as the other unit tasks, so the lazy creation happens at most
        // once for this class.
        synchronized (AbsUnitSyncDownTask.class){
            if(executor == null){
                executor = new GroupThreadExecutor("sync-fo-down", 6);
            }
            return executor;
        }
    }
}
