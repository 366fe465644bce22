/*
 * Down-sync task for sync type A that supplies a static type-to-handler map and a shared executor,
 * with processing itself inherited.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class SyncADownTask extends AbstractSyncDownTask {
    public static final Map<Integer, SyncDataHandler<Object>> handlerMap = new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();
    public static Executor executor;

    public static void registerHandler(SyncDataHandler<Object> handler) {
        // A null handler is ignored, but a non-null handler must have a non-null type filter and
        // type list.
        if (handler == null) {
            return;
        }

        // Each type maps to this handler, replacing any earlier registration for that type.
        for (Integer type : handler.getTypeFilter().getObjectTypes()) {
            handlerMap.put(type, handler);
        }
    }

    public SyncADownTask(AbstractSyncInfoManager syncInfoManager, SyncInfo syncInfo) {
        super(syncInfoManager, syncInfo);
    }

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }

    @Override
    public Executor getExecutor() {
        // Created once under the class lock and shared by every SyncADownTask.
        synchronized (SyncADownTask.class) {
            if (executor == null) {
                executor = new GroupThreadExecutor("synca-down-task", 6);
            }
            return executor;
        }
    }
}
