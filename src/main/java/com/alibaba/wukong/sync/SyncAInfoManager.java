/*
 * Concrete manager for the "synca" topic. It derives per-account preference keys from the open id
 * and runs at most one down task at a time through a static single-slot queue. Listeners and the
 * queue are static, so every instance shares them.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import taurus.CommonUtils2;
import taurus.SyncADownTask;
import taurus.TraceUploader;

public class SyncAInfoManager extends AbstractSyncInfoManager {

    public static final List<SyncEventListener> sSyncAListeners = new CopyOnWriteArrayList<>();

    public final String SYNC_KEY_SUFFIX = "A_";

    @Override
    public String getSyncTopic() {
        return "synca";
    }

    @Override
    public SharedPrefKey buildKey() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            SharedPrefKey key = new SharedPrefKey();
            // Each key gets "A_" plus a hex digest of the open id, which keeps the cursors of
            // different accounts apart. With no valid open id (0 or less) the key is null, and the
            // base class then reports the cursor invalid.
            String postfix = SYNC_KEY_SUFFIX + CommonUtils2.digestHex((""+openId).getBytes(), "MD5");
            key.SYNC_PTS += postfix;
            key.SYNC_SEQ += postfix;
            key.SYNC_TIME += postfix;
            key.SYNC_H_PTS += postfix;
            key.SYNC_TOOLONG2_TAG += postfix;
            key.openId = openId;
            return key;
        }
        return null;
    }

    @Override
    public void pollTask() {
        TraceUploader.logTrace("[TAG] SyncA down", "[SYNC] synca task end", "base");
        // Removes the finished task from the slot so that offerTask can accept the next one.
        sSyncATaskQueue.poll();
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        // Capacity is 1, so this returns false while a task is still held.
        return sSyncATaskQueue.offer(task);
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo info) {
        if (info == null) {
            return null;
        }
        return new SyncADownTask(this, info);
    }

    @Override
    public boolean isIdling() {
        return sSyncATaskQueue.isEmpty();
    }

    @Override
    public void addSyncEventListener(SyncEventListener l) {
        if (l == null) {
            return;
        }
        sSyncAListeners.add(l);
    }

    @Override
    public void removeSyncEventListener(SyncEventListener l) {
        if (l == null) {
            return;
        }
        sSyncAListeners.remove(l);
    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return sSyncAListeners;
    }

    /**
     * Capacity 1 makes the queue act as a busy flag: empty means idle.
     */
    public static BlockingQueue<AbstractSyncDownTask> sSyncATaskQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void reset() {
        super.reset();
        // Also empties the shared slot, so a task still held no longer blocks new ones.
        sSyncATaskQueue.clear();
    }

}
