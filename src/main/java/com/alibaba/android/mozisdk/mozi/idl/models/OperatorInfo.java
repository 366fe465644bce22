/*
 * Holds one userId string in field 1, which decode sets when given tag 1; other tags leave the
 * object unchanged.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class OperatorInfo implements Decodable {
    @FieldId(1)
    public String userId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag){
            case 1:
                this.userId = (String)value;
                break;
            default:
                break;
        }
    }
}
