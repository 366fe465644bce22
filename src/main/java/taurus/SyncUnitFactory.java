/*
 * Maps a sync type, or its topic name from SyncTypeNames, to a new unit object of the matching
 * BaseSyncUnit subclass; a null or unknown name gives null, and callers skip it.
 */
package taurus;

import com.alibaba.wukong.sync.SyncType;

public class SyncUnitFactory {

    /**
     * typeNameOf returns null for an unmapped type, which createUnitByName turns into a null
     * result.
     */
    public static BaseSyncUnit createUnit(SyncType type, String unit){
        return createUnitByName(SyncTypeNames.typeNameOf(type), unit);
    }

    public static BaseSyncUnit createUnitByName(String syncTypeName, String unit){
        if(syncTypeName == null){
            return null;
        }
        switch (syncTypeName){
            case "unitFo":
                return new UnitFailOverUnit(unit);
            case "synca":
                return new SyncAUnit(unit);
            case "syncb":
                return new SyncBUnit(unit);
            case "sync":
                return new DefaultSyncUnit(unit);
            default:
                return null;
        }
    }



}
