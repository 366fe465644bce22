/*
 * One down-sync run of a sync manager (a channel such as SYNC or SYNC_A, a unit, or the device
 * topic), created with the manager's cursor at the time of the push.
 *
 * process hands the items of a pushed package to their handlers: items are grouped by handler,
 * decoded to the handler's model type (raw handlers get the bytes), and each group is delivered on
 * the task's executor with its own SyncAck under the push's SyncMergeAck. When every handler has
 * acked, the cursor is moved to the package's positions (never backwards) and, if the package says
 * more is waiting, the rest is pulled with getDiff the same way. A package whose four positions
 * are all 0 is unreliable: it is dispatched but moves no cursor, and since SyncService does not
 * queue such a task, finishing it frees no queue slot.
 *
 * tooLong pulls everything after the cursor with getDiff, package by package, until the server
 * reports no more. onTooLong2 (the server dropped more than a sync can carry) takes the server's
 * current position with getState, stores it, and then tells the event listeners, who must fetch
 * their data afresh; the task ends when they have all acked.
 *
 * startTimer bounds a run: if it has not finished within TASK_TIMEOUT_MS it is finished anyway, so
 * a lost ack cannot keep the manager busy. finish runs once and frees the manager's task slot.
 */
package com.alibaba.wukong.sync;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.Codecs;
import taurus.SyncDataHandlerBase;
import taurus.SyncMergeAck;
import taurus.SyncRpcClient;
import taurus.TraceUploader;

public abstract class AbstractSyncDownTask {

    private static final String TAG = "AbstractSyncDownTask";

    /** How long one run may take before startTimer's timeout finishes it. */
    public static final long TASK_TIMEOUT_MS = 60 * 1000L;

    private static final Handler TIMER = new Handler(Looper.getMainLooper());

    /** The items of one handler in one package, with the ack that handler answers. */
    public static class ParsedEntity {
        private final SyncAck mAck;
        private final List<Object> mDataList = new ArrayList<>();

        public ParsedEntity(SyncAck ack) {
            mAck = ack;
        }

        public void addData(Object data) {
            mDataList.add(data);
        }

        public List<Object> getDataList() {
            return mDataList;
        }

        public SyncAck getAck() {
            return mAck;
        }
    }

    public final AbstractSyncInfoManager mSyncInfoManager;

    /** The manager's cursor when the task was created; may be null for the device topic. */
    public final SyncInfo mPrevSyncInfo;

    private final AtomicBoolean mFinished = new AtomicBoolean(false);

    /** False for an unreliable package: the task was not queued, so finishing frees no slot. */
    private volatile boolean mHoldsSlot = true;

    private final SyncRpcClient mRpcClient = new SyncRpcClient();

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            TraceUploader.logSyncV2(TAG, "task timeout, topic:", topic(), ", unit:", unit());
            finish();
        }
    };

    /** Finishes the task when a merged ack ends, whatever its outcome. */
    public final SyncMergeAck.EndCallback endProcessor = new SyncMergeAck.EndCallback() {
        @Override
        public void end() {
            finish();
        }
    };

    public AbstractSyncDownTask(AbstractSyncInfoManager syncInfoManager, SyncInfo prevSyncInfo) {
        mSyncInfoManager = syncInfoManager;
        mPrevSyncInfo = prevSyncInfo;
    }

    /** Handlers of this task's topic by object type. */
    public abstract Map<Integer, SyncDataHandler<Object>> getHandlerMap();

    /** Where handlers are called. */
    public abstract Executor getExecutor();

    /** The handler for an object type; by default looked up in getHandlerMap. */
    public SyncDataHandlerBase<Object> getHandler(int objectType, SyncExtensionObject extensionObj) {
        Map<Integer, SyncDataHandler<Object>> map = getHandlerMap();
        return map == null ? null : map.get(objectType);
    }

    /** Who is told of a tooLong2; by default the manager's listeners. */
    public List<SyncEventListener> getSyncEventListener(SyncExtensionObject extensionObj) {
        return mSyncInfoManager == null ? null : mSyncInfoManager.getSyncEventListeners();
    }

    public void startTimer() {
        TIMER.removeCallbacks(mTimeout);
        TIMER.postDelayed(mTimeout, TASK_TIMEOUT_MS);
    }

    public boolean isFinished() {
        return mFinished.get();
    }

    /** Ends the run once: stops the timer and frees the manager's task slot. */
    public void finish() {
        if (!mFinished.compareAndSet(false, true)) {
            return;
        }
        TIMER.removeCallbacks(mTimeout);
        if (mHoldsSlot && mSyncInfoManager != null) {
            mSyncInfoManager.pollTask();
        }
    }

    /** Dispatches one pushed package, then moves the cursor and pulls what is still waiting. */
    public void process(SyncPushModel data, SyncMergeAck syncMergeAck) {
        if (data == null || data.syncPushPackage == null) {
            TraceUploader.logSyncV2(TAG, "process: model is null");
            syncMergeAck.addEndCallback(endProcessor);
            syncMergeAck.onAckFailed("model is null");
            return;
        }
        final SyncPushPackageModel pkg = data.syncPushPackage;
        final SyncExtensionObject extension = SyncExtensionObject.fromModel(data.syncExtension);
        int reconnectType = extension == null ? 0 : extension.reconnectType;
        int xpnState = extension == null ? 0 : extension.xpnState;

        if (isUnreliable(pkg)) {
            mHoldsSlot = false;
            syncMergeAck.addEndCallback(endProcessor);
            parseData(pkg, extension, syncMergeAck, reconnectType, xpnState);
            return;
        }
        watchPackage(syncMergeAck, pkg, extension);
        parseData(pkg, extension, syncMergeAck, reconnectType, xpnState);
    }

    /** Pulls everything after the cursor, package by package. */
    public void tooLong() {
        SyncInfo from = currentInfo();
        if (from == null) {
            TraceUploader.logSyncV2(TAG, "tooLong: no sync info");
            finish();
            return;
        }
        pullDiff(from, null);
    }

    /**
     * Takes the server's current position and then tells the listeners, who fetch their data
     * afresh. The task ends when every listener has acked (at once when there is none).
     */
    public void onTooLong2(final SyncExtensionObject extensionObj, final SyncType syncType) {
        SyncInfo from = currentInfo();
        if (from == null) {
            TraceUploader.logSyncV2(TAG, "tooLong2: no sync info");
            notifyTooLong2(extensionObj);
            return;
        }
        mRpcClient.getState3(from, unit(), new Callback<SyncInfo>() {
            @Override
            public void onSuccess(SyncInfo state) {
                if (state != null && mSyncInfoManager != null) {
                    mSyncInfoManager.updateSyncInfo(state);
                }
                TraceUploader.logSyncV2(TAG, "tooLong2 state:", state, ", type:", syncType);
                notifyTooLong2(extensionObj);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUploader.logSyncV2(TAG, "tooLong2 getState failed:", code, " ", reason);
                notifyTooLong2(extensionObj);
            }

            @Override
            public void onProgress(SyncInfo data, int progress) {
            }
        });
    }

    private void notifyTooLong2(SyncExtensionObject extensionObj) {
        List<SyncEventListener> listeners = getSyncEventListener(extensionObj);
        if (listeners == null || listeners.isEmpty()) {
            finish();
            return;
        }
        SyncMergeAck mergeAck = new SyncMergeAck(null);
        List<SyncAck> acks = new ArrayList<>();
        for (int i = 0; i < listeners.size(); i++) {
            SyncAck ack = mergeAck.createAck("tooLong2");
            if (extensionObj != null) {
                ack.setUnit(extensionObj.unit);
            }
            acks.add(ack);
        }
        mergeAck.addEndCallback(endProcessor);
        for (int i = 0; i < listeners.size(); i++) {
            SyncEventListener listener = listeners.get(i);
            SyncAck ack = acks.get(i);
            try {
                listener.onTooLong2(ack);
            } catch (RuntimeException e) {
                TraceUploader.logSyncV2(TAG, "tooLong2 listener failed:", e.getMessage());
                ack.failed(String.valueOf(e.getMessage()));
            }
        }
    }

    /** Asks getDiff for what follows {@code from} and dispatches it like a push. */
    private void pullDiff(final SyncInfo from, final SyncExtensionObject extension) {
        if (isFinished()) {
            return;
        }
        mRpcClient.getDiff2(from.cloneSyncInfo(), unit(), new Callback<SyncPushPackageModel>() {
            @Override
            public void onSuccess(SyncPushPackageModel pkg) {
                if (pkg == null) {
                    finish();
                    return;
                }
                SyncMergeAck mergeAck = new SyncMergeAck(null);
                watchPackage(mergeAck, pkg, extension);
                parseData(pkg, extension, mergeAck, 0, 0);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUploader.logSyncV2(TAG, "getDiff failed:", code, " ", reason);
                finish();
            }

            @Override
            public void onProgress(SyncPushPackageModel data, int progress) {
            }
        });
    }

    /**
     * Before the merged ack succeeds the cursor moves to the package; after it, the task pulls the
     * rest when the package has more, or ends. A failed ack ends the task with the cursor unmoved.
     */
    private void watchPackage(SyncMergeAck mergeAck, final SyncPushPackageModel pkg,
                              final SyncExtensionObject extension) {
        mergeAck.addBeforeCallback(new SyncMergeAck.BeforeAckCallback() {
            @Override
            public boolean onBeforeAckSuccess() {
                saveCursor(pkg);
                return true;
            }

            @Override
            public void onBeforeAckFailed() {
            }
        });
        mergeAck.addAfterCallback(new SyncMergeAck.AfterAckCallback() {
            @Override
            public void onAfterAckSuccess() {
                SyncInfo next = currentInfo();
                if (pkg.hasMore != null && pkg.hasMore && next != null) {
                    pullDiff(next, extension);
                } else {
                    finish();
                }
            }

            @Override
            public void onAfterAckFailed() {
                finish();
            }
        });
    }

    /** Moves the manager's cursor forward to the package's positions. */
    private void saveCursor(SyncPushPackageModel pkg) {
        if (mSyncInfoManager == null) {
            return;
        }
        SyncInfo info = mSyncInfoManager.getSyncInfo();
        if (info == null) {
            return;
        }
        info.mSeq = Math.max(info.mSeq, unbox(pkg.endSeq));
        info.mPts = Math.max(info.mPts, unbox(pkg.maxPts));
        info.mHighPts = Math.max(info.mHighPts, unbox(pkg.maxHighPts));
        info.mTimestamp = Math.max(info.mTimestamp, unbox(pkg.timestamp));
        mSyncInfoManager.updateSyncInfo(info);
    }

    /**
     * Groups the package's items by handler and delivers each group on the executor. Items without
     * bytes or handler, or that fail to decode, are skipped; when nothing is left the merged ack is
     * answered at once.
     */
    public void parseData(SyncPushPackageModel pkg, SyncExtensionObject extension, SyncMergeAck mergeAck,
                          int reconnectType, int xpnState) {
        List<SyncDataModel> models = pkg == null ? null : pkg.data;
        Map<SyncDataHandlerBase<Object>, ParsedEntity> entityMap = new LinkedHashMap<>();
        if (models != null) {
            for (SyncDataModel model : models) {
                if (model == null || model.objectType == null || model.data == null) {
                    continue;
                }
                int type = model.objectType;
                SyncDataHandlerBase<Object> handler = getHandler(type, extension);
                if (handler == null) {
                    TraceUploader.logSyncV2(TAG, "no handler for type:", type);
                    continue;
                }
                Object item;
                try {
                    item = handler.getTypeFilter().isRawData() ? model.data
                            : Codecs.getCodec("p").decode(model.data, handler.getTypeFilter().getModelType(type));
                } catch (RuntimeException e) {
                    TraceUploader.logSyncV2(TAG, "decode failed, type:", type, ", ", e.getMessage());
                    continue;
                }
                ParsedEntity entity = entityMap.get(handler);
                if (entity == null) {
                    SyncAck ack = mergeAck.createAck(String.valueOf(type));
                    ack.setReconnectType(reconnectType);
                    ack.setXpnState(xpnState);
                    if (pkg.minCreateTime != null) {
                        ack.setMinCreateTime(pkg.minCreateTime);
                    }
                    if (extension != null) {
                        ack.setUnit(extension.unit);
                        if (extension.bizContext != null && extension.bizContext.pushType != null) {
                            ack.setPushType(extension.bizContext.pushType);
                        }
                    }
                    entity = new ParsedEntity(ack);
                    entityMap.put(handler, entity);
                }
                entity.addData(handler.isPackaged() ? new SyncData(type, item) : item);
            }
        }
        if (entityMap.isEmpty()) {
            mergeAck.onAckReceived((SyncAck) null);
            return;
        }
        mergeAck.dispatch();
        Executor executor = getExecutor();
        for (final Map.Entry<SyncDataHandlerBase<Object>, ParsedEntity> entry : entityMap.entrySet()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        entry.getKey().onReceived(entry.getValue().getDataList(), entry.getValue().getAck());
                    } catch (RuntimeException e) {
                        TraceUploader.logSyncV2(TAG, "handler failed:", e.getMessage());
                        entry.getValue().getAck().failed(String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    private SyncInfo currentInfo() {
        SyncInfo info = mSyncInfoManager == null ? null : mSyncInfoManager.getSyncInfo();
        return info != null ? info : (mPrevSyncInfo == null ? null : mPrevSyncInfo.cloneSyncInfo());
    }

    private String topic() {
        return mSyncInfoManager == null ? null : mSyncInfoManager.getSyncTopic();
    }

    private String unit() {
        return mSyncInfoManager == null ? null : mSyncInfoManager.getUnit();
    }

    private static boolean isUnreliable(SyncPushPackageModel pkg) {
        return unbox(pkg.startSeq) == 0 && unbox(pkg.endSeq) == 0 && unbox(pkg.maxHighPts) == 0
                && unbox(pkg.maxPts) == 0;
    }

    private static long unbox(Long value) {
        return value == null ? 0L : value;
    }
}
