/*
 * Unit for topic "unitFo"; each down task it creates is a UnitFailOverDownTask bound to this unit
 * and the given SyncInfo.
 */
package taurus;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.impl.SyncInfo;

public class UnitFailOverUnit extends BaseSyncUnit {

    public UnitFailOverUnit(String unit) {
        super("unitFo", unit);
    }

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        return new UnitFailOverDownTask(this, syncInfo);
    }

}
