/*
 * Base for sync managers that keeps one StreamTypeListener per stream id, grows it from handler
 * type filters and binds it through the subclass's bindHandler. Each incoming batch flows
 * dispatchData → notifySyncProcessed → parseData, which groups items by registered handler and
 * gives each group a child SyncAck under one SyncMergeAck for the batch. Each group is then
 * delivered on the IM task executor. Construction fails with SyncException when the native sync
 * library does not load. Subclasses supply binding, cursor, subscription and run-state behaviour.
 */
package com.alibaba.wukong.auth;

import android.os.SystemClock;

import com.alibaba.android.sync.SyncData;
import com.alibaba.android.sync.SyncDataExtend;
import com.alibaba.android.sync.SyncStreamAck;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncPushObject;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.alibaba.wukong.syncv2.SyncException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.CommonUtils2;
import taurus.SyncAckProxy;
import taurus.SyncDataHandlerBase;
import taurus.SyncExecutors;
import taurus.SyncHandlerRegistry;
import taurus.SyncMergeAck;
import taurus.SyncUtils;
import taurus.TraceUploader;

public abstract class BaseSyncManager {

    //
    // sync data
    //
    public final ConcurrentHashMap<String, StreamTypeListener> handlers;

    public BaseSyncManager() throws SyncException {
        handlers = new ConcurrentHashMap<>();

        // Thrown after handlers is created, so no manager exists at all when the native library is
        // missing.
        if (!SyncUtils.loadSyncLibrary()) {
            throw new SyncException("sync so load fail.");
        }
    }

    /**
     * Adds the filter's object types to the listener of its stream
     * and binds the listener.
     *
     * @param filter SyncDataHandler.TypeFilter
     */
    public void registerHandler(final SyncDataHandler.TypeFilter filter) {
        final String streamId = filter.getStreamId();
        final Collection<Integer> types = filter.getObjectTypes();
        // Check-then-insert: the null branch can race with another caller for the same stream,
        // which the putIfAbsent below resolves.
        StreamTypeListener listener = handlers.get(streamId);
        if (listener == null) {
            // The anonymous listener captures streamId so every batch it receives is dispatched
            // under its own stream.
            listener = new StreamTypeListener(streamId, types) {
                @Override
                public void onReceived(ArrayList<SyncData> dataList, SyncDataExtend extend, SyncStreamAck ack) {
                    dispatchData(streamId, dataList, extend, ack);
                }
            };
            // If another thread inserted first, the new listener is dropped and this filter's
            // types are added to the winner, so no types are lost.
            StreamTypeListener oldListener = handlers.putIfAbsent(streamId, listener);
            if (oldListener != null && oldListener != listener) {
                TraceUploader.logSyncV2("BaseSyncManager", "add handler concurrency problem");
                oldListener.addTypes(types);
                listener = oldListener;
            }
        } else {
            listener.addTypes(types);
        }
        // Called on every registration, even when the listener already existed, so a subclass sees
        // repeated binds for the same stream.
        bindHandler(streamId, listener);
    }

    public abstract void bindHandler(String streamId, StreamTypeListener listener);
    public abstract void unregisterHandler(SyncDataHandler.TypeFilter filter);

    public void dispatchData(String streamId, final ArrayList<SyncData> dataList, final SyncDataExtend extend, SyncStreamAck syncAck) {
        final long startTime = SystemClock.uptimeMillis();
        // With no ack the batch cannot be answered, so it is dropped after logging.
        if (syncAck == null) {
            TraceUploader.logSyncV2("BaseSyncManager", "process data, ack is null.");
            return;
        }

        // An empty or null batch is failed on the raw ack, not the merge ack.
        if (dataList == null || dataList.size() == 0) {
            syncAck.fail("sync data is empty...");
            return;
        }

        // parseData passes this merge ack as the parent of each per-handler SyncAck.
        SyncMergeAck ack = new SyncMergeAck(new SyncAckProxy(syncAck));
        // register on ack
        SyncUtils.registerMinCreateTimeOnAck(ack, extend, streamId);
        // Stream listeners are notified before parsing, using the same merge ack.
        notifySyncProcessed(streamId, ack, dataList);
        final Map<SyncDataHandlerBase<Object>, AbstractSyncDownTask.ParsedEntity> entityMap = parseData(dataList, extend, ack);
        // When no item found a handler or every item failed to parse, the merge ack is given a
        // null child ack at once instead of waiting for handlers.
        if (entityMap.isEmpty()) {
            ack.onAckReceived((SyncAck) null);
            TraceUploader.logSyncV2("BaseSyncManager", "parse data no handler");
        } else {
            for (final Map.Entry<SyncDataHandlerBase<Object>, AbstractSyncDownTask.ParsedEntity> entry : entityMap.entrySet()) {
                final SyncDataHandlerBase<Object> handler = entry.getKey();
                final AbstractSyncDownTask.ParsedEntity dataEntity = entry.getValue();
                // Each handler's group runs as its own task. The logged cost is time from dispatch
                // start to task start, covering parsing plus queue wait.
                SyncExecutors.getImTaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        long cost = SystemClock.uptimeMillis() - startTime;
                        TraceUploader.logSyncV2("BaseSyncManager", "dispatch handler: ", handler.getClass().getName(),
                                ", tag: ", dataEntity.getAck().getTag(),
                                ", cost:", cost, " ms");
                        handler.onReceived(dataEntity.getDataList(), dataEntity.getAck());
                    }
                });
            }
        }
    }

    /**
     * Converts the incoming SyncData list into Map, The key of Map is SyncDataHandlerBase and value is ParsedEntity.
     *
     * @param dataList the incoming SyncData list.
     * @param extend   extend info for the data from server.
     * @return the Map between SyncDataHandlerBase and the ParsedEntity
     */
    public final Map<SyncDataHandlerBase<Object>, AbstractSyncDownTask.ParsedEntity> parseData(ArrayList<SyncData> dataList, SyncDataExtend extend, SyncMergeAck parentAck) {
        // Keyed by handler instance, so items of different types routed to the same handler share
        // one entity and one ack.
        Map<SyncDataHandlerBase<Object>, AbstractSyncDownTask.ParsedEntity> entityMap = new HashMap<SyncDataHandlerBase<Object>, AbstractSyncDownTask.ParsedEntity>();

        // The failover flag makes the registry look up handlers for failover data instead of
        // normal ones.
        boolean isFailover = (extend != null) && extend.isFailover;

        // logger for parse data
        DDStringBuilder info = DDStringBuilderProxy.getDDStringBuilder();
        // list for sync object types
        List<Integer> syncObjectTypes = new ArrayList<>();

        // Without extend only per-item notes are logged, so info may stay empty.
        if (extend != null) {
            info.append("data size:").append(dataList.size());
            info.append(" unit:").append(extend.unit);
            info.append(" server id:").append(extend.serverId);
        }

        for (SyncData syncData : dataList) {
            if (syncData == null) {
                continue;
            }

            // The server's data type is narrowed to int for the handler lookup and the ack tag.
            int objType = (int)syncData.dataType;
            SyncDataHandlerBase<Object> handler = SyncHandlerRegistry.INSTANCE.getHandler(objType, isFailover);
            if (handler == null) {
                info.append(" parse data handler not exist, type:").append(objType);
                continue;
            }

            try {
                Object data = null;
                // Raw-data handlers receive the bytes unchanged; others get them parsed into the
                // filter's model class for this type.
                if (handler.getTypeFilter().isRawData()) {
                    data = syncData.data;
                } else {
                    data = CommonUtils2.getLogger().decode(syncData.data, handler.getTypeFilter().getModelType(objType));
                }

                AbstractSyncDownTask.ParsedEntity parsedEntity = entityMap.get(handler);
                // Only the first item for a handler builds its ack, tagged with that item's type,
                // reconnect flag and xpn state. For example, types 100 and 101 on one handler
                // share an ack whose child tag is "100".
                if (parsedEntity == null) {
                    SyncAck ack = new SyncAck(parentAck, String.valueOf(objType));
                    ack.setReconnectType(syncData.isOffline ? 1 : 0);
                    ack.setXpnState(syncData.xpnState);

                    info.append(" reconnect:").append(ack.getReconnectType());
                    info.append(" xpn:").append(ack.getXpnState());

                    // Without extend the ack keeps its defaults for unit, min create time and tag.
                    if (extend != null) {
                        ack.setUnit(extend.unit);
                        ack.setMinCreateTime(extend.minCreateTime);
                        ack.setTag(extend.serverId);
                        if (extend.bizContext != null) {
                            info.append(" biz:").append(extend.bizContext);
                            ack.setPushType(extend.bizContext.pushType);
                        }
                        if (extend.localBizContext != null) {
                            info.append(" local biz:").append(extend.localBizContext);
                            ack.setLocalBizContext(extend.localBizContext);
                        }
                    }

                    parsedEntity = new AbstractSyncDownTask.ParsedEntity(ack);
                    entityMap.put(handler, parsedEntity);
                }

                // Packaged handlers get each item wrapped with its type, so one handler serving
                // several types can tell them apart.
                if (handler.isPackaged()) {
                    parsedEntity.addData(new com.alibaba.wukong.sync.SyncData(objType, data));
                } else {
                    parsedEntity.addData(data);
                }
                // Records only items that were added, duplicates included. The logged size counts
                // items, while the set shows distinct types.
                syncObjectTypes.add(objType);
            } catch (Exception e) {
                info.append(" object type:").append(objType).append(", error msg:").append(e.getMessage());
            }
        }

        // Nothing is uploaded when there was no extend and no per-item notes.
        if (info.length() > 0) {
            info.append(" object type size:").append(syncObjectTypes.size())
                    .append(" object type set:").append(new HashSet(syncObjectTypes));

            TraceUploader.logSyncV2("BaseSyncManager", info);
        }

        return entityMap;
    }

    public final void notifySyncProcessed(String streamId, SyncMergeAck ack, ArrayList<SyncData> dataList) {
        // only stream "3" is notified
        if (!"3".equals(streamId)) {
            return;
        }

        // dispatchData already rejects empty lists, so this only matters for other callers.
        if (dataList.size() <= 0) {
            return;
        }
        // Reconnect and hasMore come from the first item only, while size counts the whole list,
        // null entries included.
        SyncData firstSyncData = dataList.get(0);
        if (firstSyncData == null) {
            return;
        }

        // 构造 SyncPushObject
        SyncPushObject pushObject = new SyncPushObject();
        // This path always reports the batch as not too long.
        pushObject.isTooLong2 = false;
        pushObject.isReconnect = firstSyncData.isOffline;
        pushObject.size = dataList.size();
        pushObject.hasMore = firstSyncData.hasMore;

        // 记录日志
        TraceUploader.logSyncV2("BaseSyncManager", "onSyncProcessed, size:", pushObject.size,
                ", isReconnect:", pushObject.isReconnect, ", hasMore:", pushObject.hasMore);

        // 通知观察者
        SyncStatusNotifier.getInstance().onSyncProcessed(ack, pushObject);
    }

    public abstract void startSync();
    public abstract byte[] getSyncCursor();
    public abstract boolean acceptsSubscription(SyncSubscription subscription);
    public abstract boolean removeSubscription(SyncSubscription subscription);
    public abstract boolean isRunning();
    public abstract boolean isConnected();
}
