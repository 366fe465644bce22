/*
 * Holds a new device ID and a message, set by decode for field numbers 1 and 2 and left untouched
 * for any other number.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 重置did
 */
public final class ResetDidModel implements Decodable {

    /**
     * 新的did
     */
    @FieldId(1)
    public String newDid;

    @FieldId(2)
    public String msg;



    @Override
    public void decode(final int index, final Object value) {
        switch (index) {
            case 1:
                this.newDid = (String) value;
                break;
            case 2:
                this.msg = (String) value;
                break;
        }
    }
}
