/*
 * Sync state manager for the "syncDev" topic. It stores its sync markers under keys built per
 * device and creates SyncDeviceDownTask instances. Pending work is tracked in a queue that holds
 * at most one task.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.DeviceIdProvider;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncDeviceInfoManager extends AbstractSyncInfoManager {
    public static final Object keyPrefix = "DEVICE_";
    /**
     * Static with capacity 1: offerTask returns false while a task is queued, and the queue is
     * shared by all manager instances.
     */
    public static BlockingQueue<AbstractSyncDownTask> taskQueue = new LinkedBlockingQueue<AbstractSyncDownTask>(1);

    public SyncDeviceInfoManager() {}

    @Override
    public SharedPrefKey buildKey() {
        SharedPrefKey key = new SharedPrefKey();
        String deviceId = DeviceIdProvider.getDeviceId(AuthService.getInstance().getContext());
        // The suffix is "DEVICE_" plus the device id, appended to every key so each device keeps
        // its own sync positions.
        String extra = keyPrefix + deviceId;
        key.SYNC_PTS += extra;
        key.SYNC_SEQ += extra;
        key.SYNC_TIME += extra;
        key.SYNC_H_PTS += extra;
        key.SYNC_TOOLONG2_TAG += extra;

        return key;
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        if (syncInfo == null) {
            // A null syncInfo is replaced by a fresh SyncInfo so the task always has one.
            syncInfo = new SyncInfo();
        }
        return new SyncDeviceDownTask(this, syncInfo);
    }

    @Override
    public void pollTask() {
        // Removes the queued task, if any, which makes isIdling true again.
        taskQueue.poll();
    }

    @Override
    public boolean isIdling() {
        return taskQueue.isEmpty();
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        return taskQueue.offer(task);
    }


    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return null;
    }

    @Override
    public void addSyncEventListener(SyncEventListener listener) {
    }

    @Override
    public void removeSyncEventListener(SyncEventListener listener) {
    }

    @Override
    public String getSyncTopic() {
        return "syncDev";
    }
}
