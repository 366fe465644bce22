/*
 * The request the client sends to the meeting service (Query Room Param).
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class QueryRoomParam implements Decodable {
    @FieldId(1)
    public Long ownerId;
    @FieldId(2)
    public Long roomId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                ownerId = (Long) value;
                break;
            case 2:
                roomId = (Long) value;
                break;
            default:
                break;
        }
    }
}
