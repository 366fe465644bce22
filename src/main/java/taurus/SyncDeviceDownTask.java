/*
 * Down-sync task for the device sync topic. process receives one pushed SyncPushModel, checks it,
 * and hands the package to the inherited parseData, which picks handlers by object type from a map
 * shared by all instances. Before the merge is acknowledged, a callback finishes the task whether
 * the ack succeeds or fails, so the task is closed either way. Work runs on one lazily created
 * executor shared by every instance.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class SyncDeviceDownTask extends AbstractSyncDownTask {
    /**
     * Static, so handlers registered once serve every task of this class.
     */
    public static final Map<Integer, SyncDataHandler<Object>> handlerMap = new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();
    public static Executor executor;

    public static void registerHandler(SyncDataHandler<Object> handler) {
        // A handler without a type filter or type list is ignored. Each listed type maps to this
        // handler, replacing any earlier handler for that type; a handler listing types 1 and 2
        // gets both keys.
        if (handler != null && handler.getTypeFilter() != null && handler.getTypeFilter().getObjectTypes() != null) {
            for (Integer type : handler.getTypeFilter().getObjectTypes()) {
                handlerMap.put(type, handler);
            }
        }
    }

    public SyncDeviceDownTask(AbstractSyncInfoManager syncInfoManager, SyncInfo syncInfo) {
        super(syncInfoManager, syncInfo);
    }

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }

    /**
     * 进行数据处理
     *
     * @param data
     * @param syncMergeAck
     */
    @Override
    public void process(final SyncPushModel data, final SyncMergeAck syncMergeAck) {
        final TraceWrapper traceId = TraceUploader.startTraceSession("[TAG] SyncDevice task", "base");
        try {
            // A missing push or package fails the ack at once, after adding the inherited
            // endProcessor as an end callback, and nothing is parsed.
            if (data == null || data.syncPushPackage == null) {
                traceId.logError("[SYNCDEVICE] syncdevice pkg model is null");
                syncMergeAck.addEndCallback(endProcessor);
                syncMergeAck.onAckFailed("model is null");
            } else {
                final SyncPushPackageModel pushPackage = data.syncPushPackage;
                // Without a syncExtension, both reconnectType and xpnState default to 0.
                int reconnectType = data.syncExtension == null ? 0 : CommonUtils2.unboxInt(data.syncExtension.reconnectType);
                int xPNServiceState = data.syncExtension == null ? 0 : CommonUtils2.unboxInt(data.syncExtension.xpnState);

                syncMergeAck.addBeforeCallback(
                        new SyncMergeAck.BeforeAckCallback() {
                            @Override
                            public boolean onBeforeAckSuccess() {
                                SyncDeviceDownTask.onAckSuccess(SyncDeviceDownTask.this);
                                return true;
                            }

                            @Override
                            public void onBeforeAckFailed() {
                                SyncDeviceDownTask.onAckFailed(SyncDeviceDownTask.this);
                            }
                        }
                );

                parseData(pushPackage, null, syncMergeAck, reconnectType, xPNServiceState);
            }
        } finally {
            // Runs in finally so the trace session is closed even if parseData throws.
            TraceUploader.closeTraceSession(traceId);
        }

    }

    public static void onAckSuccess(SyncDeviceDownTask task) {
        task.finish();
    }

    public static void onAckFailed(SyncDeviceDownTask task) {
        task.finish();
    }

    @Override
    public Executor getExecutor() {
        // The executor is created lazily under a class lock, so concurrent first calls share one
        // instance.
        synchronized (SyncADownTask.class) {
            if (executor == null) {
                executor = new GroupThreadExecutor("syncdevice-down-task", 6);
            }
            return executor;
        }
    }


}
