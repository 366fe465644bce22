/*
 * Holds another unit's pts and highPts. It is the value type of SyncInfoModel.otherUnitSyncInfo,
 * which is keyed by unit.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * Field ids are 1 for pts and 2 for highPts.
 */
public final class UnitSyncInfoModel implements Decodable {

    /**
     * pts
     */
    @FieldId(1)
    public Long pts;

    /**
     * highPts
     */
    @FieldId(2)
    public Long highPts;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.pts = (Long) object;
                break;
            case 2:
                this.highPts = (Long) object;
                break;
            default:
                break;

        }
    }

    /**
     * Missing values print as null, for example UnitSyncInfoModel{pts=5, highPts=null}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnitSyncInfoModel{");
        builder.append("pts=").append(pts);
        builder.append(", highPts=").append(highPts);
        builder.append('}');
        return builder.toString();
    }
}
