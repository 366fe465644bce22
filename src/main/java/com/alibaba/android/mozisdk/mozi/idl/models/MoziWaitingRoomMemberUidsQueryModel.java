/*
 * A meeting service IDL model (Mozi Waiting Room Member Uids Query Model): the request or data
 * object the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomMemberUidsQueryModel implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
