/*
 * A meeting service IDL model (Mozi Waiting Room Leave Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomLeaveModel implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String uid;
    @FieldId(3)
    public String deviceId;
    @FieldId(4)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                uid = (String) value;
                break;
            case 3:
                deviceId = (String) value;
                break;
            case 4:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
