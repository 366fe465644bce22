/*
 * Gives every down-sync task one process-wide table of data handlers keyed by object type, plus a
 * single lazily created executor. registerHandler fills the static table, and every SyncDownTask
 * instance returns that same map and executor to its base class.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Sync down task normal
 */
public class SyncDownTask extends AbstractSyncDownTask {

    public static final Map<Integer, SyncDataHandler<Object>> handlerMap = new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();

    public static Executor executor = null;

    /**
     * Register handler
     *
     * @param handler data handler
     */
    public static void registerHandler(SyncDataHandler<Object> handler) {
        if (handler == null) {
            return;
        }

        // A handler that covers several object types is stored once per type, and a later
        // registration for the same type replaces the earlier handler.
        for (Integer objectType : handler.getTypeFilter().getObjectTypes()) {
            handlerMap.put(objectType, handler);
        }
    }

    public SyncDownTask(AbstractSyncInfoManager infoManager, SyncInfo prevSyncInfo) {
        super(infoManager, prevSyncInfo);
    }

    @Override
    public Executor getExecutor() {
        // Locking on the class keeps concurrent tasks from each building an executor, so one pool
        // is created once and reused by all tasks.
        synchronized (SyncDownTask.class) {
            if (executor == null) {
                executor = new GroupThreadExecutor("sync-down-task", 6);
            }
            return executor;
        }
    }

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }
}
