/*
 * A meeting service IDL model (Mozi Room Book Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziRoomBookModel implements Decodable {
    @FieldId(1)
    public Long ownerId;
    @FieldId(2)
    public Integer ownerType;
    @FieldId(3)
    public MoziRoomModel roomModel;
    @FieldId(4)
    public String used;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                ownerId = (Long) value;
                break;
            case 2:
                ownerType = (Integer) value;
                break;
            case 3:
                roomModel = (MoziRoomModel) value;
                break;
            case 4:
                used = (String) value;
                break;
            default:
                break;
        }
    }
}
