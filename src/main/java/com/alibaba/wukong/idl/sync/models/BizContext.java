/*
 * Holds the push type of a business context, field id 1.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * Biz context
 */
public final class BizContext implements Decodable {

    /**
     * 推送类型
     */
    @FieldId(value = 1)
    public Integer pushType;

    /**
     * Only id 1 is stored; any other id is ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.pushType = (Integer) object;
                break;
            default:
                break;
        }
    }
}
