/*
 * Holds one synced data item: its object type, payload bytes, business type, sync id,
 * discontinuity flag and stream id. It is listed in SyncPushPackageModel.data, and decode fills
 * the fields by ids 1 to 6.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 数据实体
 */
public final class SyncDataModel implements Decodable {

    /**
     * 数据对象类型
     */
    @FieldId(value = 1)
    public Integer objectType;

    /**
     * 数据
     */
    @FieldId(value = 2)
    public byte[] data;

    /**
     * 业务类型
     */
    @FieldId(value = 3)
    public Integer bizType;

    /**
     * sync Id
     */
    @FieldId(value = 4)
    public String syncId;

    /**
     * 标识该条消息是否不连续
     */
    @FieldId(value = 5)
    public Boolean discontinuous;

    /**
     * Field id 6 carries the id of the stream this item belongs to.
     */
    @FieldId(value = 6)
    public String streamId;

    /**
     * Each id from 1 to 6 sets one field. Other ids are ignored, and discontinuous stays null, not
     * false, until a value arrives.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.objectType = (Integer) object;
                break;
            case 2:
                this.data = (byte[]) object;
                break;
            case 3:
                this.bizType = (Integer) object;
                break;
            case 4:
                this.syncId = (String) object;
                break;
            case 5:
                this.discontinuous = (Boolean) object;
                break;
            case 6:
                this.streamId = (String) object;
                break;
            default:
                break;
        }
    }
}
