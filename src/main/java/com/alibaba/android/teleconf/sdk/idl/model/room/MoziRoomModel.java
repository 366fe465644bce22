/*
 * A meeting service IDL model (Mozi Room Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziRoomModel implements Decodable {
    @FieldId(1)
    public Integer capacity;
    @FieldId(2)
    public Integer durationMin;
    @FieldId(3)
    public String jumpLink;
    @FieldId(4)
    public String limitContent;
    @FieldId(5)
    public String name;
    @FieldId(6)
    public Long roomId;
    @FieldId(7)
    public MoziRoomRightsModel rights;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                capacity = (Integer) value;
                break;
            case 2:
                durationMin = (Integer) value;
                break;
            case 3:
                jumpLink = (String) value;
                break;
            case 4:
                limitContent = (String) value;
                break;
            case 5:
                name = (String) value;
                break;
            case 6:
                roomId = (Long) value;
                break;
            case 7:
                rights = (MoziRoomRightsModel) value;
                break;
            default:
                break;
        }
    }
}
