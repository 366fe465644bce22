/*
 * Holds the extra message or state type attached to a sync call, field id 1.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 同步接口中附带的额外类型
 */
public final class SyncExtraTypeModel implements Decodable {

    /**
     * 消息/状态类型
     */
    @FieldId(1)
    public Integer type;

    /**
     * Only id 1 is stored; other ids are ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.type = (Integer) object;
                break;
            default:
                break;
        }
    }
}
