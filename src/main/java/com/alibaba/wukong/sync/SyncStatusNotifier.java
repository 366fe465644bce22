/*
 * Tells registered listeners when sync pushes arrive and when they finish, and tracks whether an
 * offline catch-up is in progress. onSyncReceive notifies status listeners of ordinary and
 * tooLong2 pushes, and enters the offline state when the push is a reconnect or has more data.
 * onSyncProcessed attaches a callback to the merged ack, so listeners hear about a push only after
 * its ack completes, whether it succeeded or failed. A processed push with no more data ends the
 * offline state. The listener lists are copy-on-write, so they can change while a notification
 * loop runs.
 */
package com.alibaba.wukong.sync;

import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.SyncMergeAck;
import taurus.SyncPushHelper;
import taurus.TraceUploader;

public class SyncStatusNotifier {

    public static final String TAG = "SyncStatusNotifier";

    /**
     * Limit in milliseconds for one onSyncReceive callback; going over it throws only in debug
     * mode.
     */
    public static final long MAX_DURATION = 500;

    /**
     * Volatile so every thread sees the latest value; markOfflineSyncStart sets it and
     * markOfflineSyncFinish clears it.
     */
    public volatile boolean mIsReceivingOfflineMsg;

    public static volatile SyncStatusNotifier sInstance;

    public final List<WKSyncStatusListener> mListeners = new CopyOnWriteArrayList<WKSyncStatusListener>();

    public final List<WKOfflineSyncListener> mOfflineSyncListeners = new CopyOnWriteArrayList<WKOfflineSyncListener>();

    /**
     * Double-checked locking; sInstance is volatile, so a thread outside the lock never sees a
     * half-built instance.
     */
    public static SyncStatusNotifier getInstance() {
        if (sInstance == null) {
            synchronized (SyncStatusNotifier.class) {
                if (sInstance == null) {
                    sInstance = new SyncStatusNotifier();
                }
            }
        }
        return sInstance;
    }

    /**
     * 当前是否正在启动离线拉取机制中,供内部使用
     *
     * @return
     */
    public boolean isReceivingOfflineMsg() {
        return mIsReceivingOfflineMsg;
    }


    /**
     * 离线消息拉取完成
     */
    public void markOfflineSyncFinish(boolean isTooLong2) {
        TraceUploader.logTrace(null, "markOfflineSyncFinish isTooLong2" + isTooLong2, "base");

        // onEndSync fires only when the state goes from receiving to not receiving, so a finish
        // call while idle notifies no one.
        if (mIsReceivingOfflineMsg) {
            mIsReceivingOfflineMsg = false;
            for (WKOfflineSyncListener listener : mOfflineSyncListeners) {
                try {
                    listener.onEndSync(isTooLong2);
                } catch (Throwable ex) {
                    TraceUploader.logTrace(null, "markOfflineSyncFinish onEndSync listener exception" + ex.getMessage(), "base");
                }
            }
        }
    }

    /**
     * 离线消息拉取开始
     *
     * @param isTooLong2
     */
    public void markOfflineSyncStart(boolean isTooLong2) {
        TraceUploader.logTrace(null, "markInOfflineSyncStatus isTooLong2" + isTooLong2, "base");
        // Sets the flag and notifies on every call, even when already receiving, so a second start
        // sends onStartSync again.
        mIsReceivingOfflineMsg = true;
        for (WKOfflineSyncListener listener : mOfflineSyncListeners) {
            try {
                listener.onStartSync(isTooLong2);
            } catch (Throwable ex) {
                TraceUploader.logTrace(null, "markInOfflineSyncStatus onStartSync listener exception" + ex.getMessage(), "base");
            }
        }
    }

    /**
     * 收到sync推送消息调用
     */
    public void onSyncReceive(SyncPushModel model) {
        if (model == null) {
            return;
        }
        TraceUploader.logSyncV2(TAG, "onSyncReceive...");
        int extraType = SyncPushHelper.getExtraType(model);
        // Only ordinary pushes (extra type 0) and tooLong2 pushes reach listeners; tooLong pushes
        // are ignored here.
        if (extraType == 0 || extraType == SyncService.TYPE_TOO_LONG_TWO) {
            if (!mListeners.isEmpty()) {
                // Converted once and shared by all listeners.
                SyncPushObject syncPushObject = SyncPushObject.fromModel(model);
                for (WKSyncStatusListener listener : mListeners) {
                    long l = SystemClock.elapsedRealtime();
                    try {
                        listener.onSyncReceive(syncPushObject);

                    } catch (Throwable ex) {
                        TraceUploader.logTrace(null, "onSyncReceive exception" + ex.getMessage(), "base");

                    }
                    // Each callback is timed on the monotonic clock; in debug mode a callback over
                    // 500 ms throws, which ends the loop and reaches the caller.
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && (SystemClock.elapsedRealtime() - l > MAX_DURATION)) {
                        throw new RuntimeException("Forbidden to perform time-consuming operations in this callback");
                    }
                }
            }
            // A reconnect or has-more push enters the offline state, passing whether the push was
            // tooLong2.
            if (SyncPushHelper.isReconnect(model) || SyncPushHelper.hasMore(model)) {
                //标记进入离线拉取状态
                markOfflineSyncStart(extraType == SyncService.TYPE_TOO_LONG_TWO);
            }
        }
    }

    /**
     * 收到sync推送消息，sync消息处理完成后调用
     *
     * @param ack
     * @param model
     * @param isTooLong2
     */
    public void onSyncProcessed(SyncMergeAck ack, SyncPushModel model, final boolean isTooLong2) {
        final SyncPushObject syncPushObject = SyncPushObject.fromModel(model);
        // Stored on the object so that a later finish reports the right kind to onEndSync.
        syncPushObject.isTooLong2 = isTooLong2;
        onSyncProcessed(ack, syncPushObject);

    }

    public void registerListener(WKSyncStatusListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(WKSyncStatusListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void unregisterListener(WKOfflineSyncListener listener) {
        if (listener != null) {
            mOfflineSyncListeners.remove(listener);
        }
    }

    public void registerListener(WKOfflineSyncListener listener) {
        if (listener != null && !mOfflineSyncListeners.contains(listener)) {
            mOfflineSyncListeners.add(listener);
        }
    }

    /**
     * 收到sync处理完成后调用
     *
     * @param ack
     * @param syncPushObject
     */
    public void onSyncProcessed(SyncMergeAck ack, final SyncPushObject syncPushObject) {
        if (ack == null) {
            return;
        }
        // Listener calls wait until the merged ack completes; success and failure both take the
        // same path.
        ack.addAfterCallback(new SyncMergeAck.AfterAckCallback() {
            @Override
            public void onAfterAckFailed() {
                SyncStatusNotifier.this.onSyncProcessed(syncPushObject);
            }

            @Override
            public void onAfterAckSuccess() {
                SyncStatusNotifier.this.onSyncProcessed(syncPushObject);
            }
        });
    }


    private void onSyncProcessed(SyncPushObject pushObject) {
        if (!mListeners.isEmpty()) {
            for (WKSyncStatusListener listener : mListeners) {
                try {
                    listener.onSyncProcessed(pushObject);

                } catch (Throwable ex) {
                    TraceUploader.logTrace(null, "onSyncProcessed exception" + ex.getMessage(), "base");

                }
            }
        }

        // Only a push with hasMore false ends the offline state, and its isTooLong2 goes to
        // onEndSync.
        if (mIsReceivingOfflineMsg) {
            if (!pushObject.hasMore) {
                markOfflineSyncFinish(pushObject.isTooLong2);
            }
        }
    }
}
