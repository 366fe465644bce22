/*
 * A meeting's waiting room setting as the server sends it; status 1 means the waiting room is on.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomConfigModel implements Decodable {
    @FieldId(1)
    public Integer status;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            default:
                break;
        }
    }
}
