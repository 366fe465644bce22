/*
 * Holds a code and a cause; decode sets one field per call and leaves the field for any key it
 * never receives null.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 入会候场 IDL model
 */
public final class MoziWaitingRoomMembersShiftResult implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;


    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                code = (Integer)value;
                break;
            case 2:
                cause = (String)value;
                break;
            default:
                break;

        }
    }
}
