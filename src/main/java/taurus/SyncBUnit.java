/*
 * Unit for topic "syncb"; each down task it creates is a SyncBDownTask bound to this unit and the
 * given SyncInfo.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.impl.SyncInfo;

public class SyncBUnit extends BaseSyncUnit {

    public SyncBUnit(String unit) {
        super("syncb", unit);
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        return new SyncBDownTask(this, syncInfo);
    }
}
