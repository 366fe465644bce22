/*
 * A member's waiting room state as the server sends it: whether the host has admitted the member.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomMemberConfigModel implements Decodable {
    @FieldId(1)
    public Integer admitted;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                admitted = (Integer) value;
                break;
            default:
                break;
        }
    }
}
