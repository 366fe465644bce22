/*
 * A meeting service IDL model (Mozi Room Command Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziRoomCommandModel implements Decodable {
    @FieldId(1)
    public Integer commandType;
    @FieldId(2)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                commandType = (Integer) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
