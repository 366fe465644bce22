/*
 * Unit for topic "sync"; each down task it creates is a SyncDownTask2 bound to this unit and the
 * given SyncInfo.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.impl.SyncInfo;

public class DefaultSyncUnit extends BaseSyncUnit {

    public DefaultSyncUnit(String unit) {
        super("sync", unit);
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        return new SyncDownTask2(this, syncInfo);
    }
}
