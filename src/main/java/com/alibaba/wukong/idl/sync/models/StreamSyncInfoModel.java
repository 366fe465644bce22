/*
 * Records one stream's sync progress as its starting pts. It is the value type of
 * SyncInfoModel.streamSyncInfo.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class StreamSyncInfoModel implements Decodable {

    /**
     * pts 起点
     */
    @FieldId(1)
    public Long beginPts;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.beginPts = (Long) object;
                break;
            default:
                break;

        }
    }

    /**
     * Prints a missing value as null, for example StreamSyncInfoModel{beginPts=null}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StreamSyncInfoModel{");
        builder.append("beginPts=").append(beginPts);
        builder.append('}');
        return builder.toString();
    }
}
