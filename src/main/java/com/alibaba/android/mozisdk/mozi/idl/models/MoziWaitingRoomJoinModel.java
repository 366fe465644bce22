/*
 * A meeting service IDL model (Mozi Waiting Room Join Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomJoinModel implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String requestId;
    @FieldId(3)
    public MoziWaitingRoomMemberInfo member;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            case 3:
                member = (MoziWaitingRoomMemberInfo) value;
                break;
            default:
                break;
        }
    }
}
