/*
 * Manages the normal "sync" topic for the base sync manager: it keeps event listeners, builds
 * per-user preference keys, creates SyncDownTask instances and gates them through a one-slot
 * queue. offerTask, isIdling and pollTask work together so that at most one task is held at a
 * time, and reset empties that slot. The queue and listener list are static, so every instance
 * shares them.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sync task manager
 */
public class SyncTaskManager extends AbstractSyncInfoManager {

    /**
     * With capacity 1, offer returns false while a task is already held, and isIdling turns true
     * only after pollTask has removed it.
     */
    public static BlockingQueue<AbstractSyncDownTask> taskQueue = new LinkedBlockingQueue<AbstractSyncDownTask>(1);

    public static final List<SyncEventListener> syncListeners = new CopyOnWriteArrayList<SyncEventListener>();

    @Override
    public void addSyncEventListener(SyncEventListener syncEventListener) {
        if (syncEventListener == null) {
            return;
        }

        syncListeners.add(syncEventListener);
    }

    @Override
    public void removeSyncEventListener(SyncEventListener syncEventListener) {
        if (syncEventListener == null) {
            return;
        }

        syncListeners.remove(syncEventListener);
    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return syncListeners;
    }

    @Override
    public SharedPrefKey buildKey() {
        // Each key name gets the MD5 hex of the open id appended, so one user's pts, seq, time and
        // flag entries never collide with another user's. When there is no positive open id, null
        // is returned and no key is built.
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            SharedPrefKey sharedPrefKey = new SharedPrefKey();
            String prefTag = CommonUtils2.digestHex((openId + "").getBytes(), "MD5");
            sharedPrefKey.SYNC_PTS += prefTag;
            sharedPrefKey.SYNC_SEQ += prefTag;
            sharedPrefKey.SYNC_TIME += prefTag;
            sharedPrefKey.SYNC_H_PTS += prefTag;
            sharedPrefKey.SYNC_TOOLONG2_TAG += prefTag;
            sharedPrefKey.openId = openId;
            return sharedPrefKey;
        }

        return null;
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        if (syncInfo == null) {
            return null;
        }

        return new SyncDownTask(this, syncInfo);
    }

    @Override
    public String getSyncTopic() {
        return "sync";
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        return taskQueue.offer(task);
    }

    @Override
    public boolean isIdling() {
        return taskQueue.isEmpty();
    }

    @Override
    public void pollTask() {
        taskQueue.poll();
    }

    @Override
    public void reset() {
        super.reset();
        // super.reset runs first, and then the pending slot is emptied so the next offerTask can
        // succeed.
        taskQueue.clear();
    }
}
