/*
 * Holds the TL2 extension flag saying whether the whole connection is TL2, field id 1.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * TL2 extension
 */
public final class Tl2Extension implements Decodable {

    /**
     * 是否整条连接为TL2
     */
    @FieldId(value = 1)
    public Boolean entireTl2;

    /**
     * Only id 1 is stored; other ids are ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.entireTl2 = (Boolean) object;
                break;
            default:
                break;
        }
    }
}
