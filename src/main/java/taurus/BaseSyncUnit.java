/*
 * Base for one sync unit within a topic. It holds the topic and unit names, derives per-account
 * preference keys for the unit's sync progress, and lets only one down task at a time through a
 * single-slot queue. Subclasses only choose the topic and the task class, and the listener hooks
 * here do nothing.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseSyncUnit extends AbstractSyncInfoManager {

    public final String topic;
    public final String unit;
    /**
     * Capacity 1: offerTask succeeds only while the slot is empty and pollTask frees it when a
     * task ends, so at most one task per unit is queued and isIdling reports whether the slot is
     * free.
     */
    public BlockingQueue<AbstractSyncDownTask> taskQueue = new LinkedBlockingQueue<>(1);

    public BaseSyncUnit(String topic, String unit){
        this.topic = topic;
        this.unit = unit;
    }

    public String getUnitKey(){
        return topic+"$$$"+unit;
    }

    /**
     * Returns null when no user is signed in. Each key gets a suffix such as "synca$$$u1_" plus
     * the digest of the open id, so progress is stored separately for each topic, unit and
     * account.
     */
    @Override
    public SharedPrefKey buildKey() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            return null;
        }

        final SharedPrefKey key = new SharedPrefKey();
        final String tail = CommonUtils2.digestHex((openId + "").getBytes(), "MD5");
        final String suffix = getUnitKey() + "_" + tail;
        key.SYNC_PTS += suffix;
        key.SYNC_SEQ += suffix;
        key.SYNC_TIME += suffix;
        key.SYNC_H_PTS += suffix;
        key.SYNC_TOOLONG2_TAG += suffix;
        key.openId = openId;
        return key;
    }

    @Override
    public String getSyncTopic() {
        return topic;
    }

    @Override
    public String getUnit() {
        return unit;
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
    public void pollTask() {
        TraceUploader.logTrace("[TAG] SyncUnit down","[SYNC] topic="+topic+",unit="+unit+" task end","base");
        taskQueue.poll();
    }

    @Override
    public synchronized void reset() {
        super.reset();
        taskQueue.clear();
    }

    @Override
    public void addSyncEventListener(SyncEventListener listener) {

    }

    @Override
    public void removeSyncEventListener(SyncEventListener listener) {

    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return null;
    }
}
