/*
 * Unit for topic "synca"; each down task it creates is a SyncADownTask2 bound to this unit and the
 * given SyncInfo.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.impl.SyncInfo;

public class SyncAUnit extends BaseSyncUnit {

    public SyncAUnit(String unit) {
        super("synca", unit);
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        return new SyncADownTask2(this, syncInfo);
    }
}
