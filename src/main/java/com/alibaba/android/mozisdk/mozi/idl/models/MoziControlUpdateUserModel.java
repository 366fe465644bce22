/*
 * A meeting service IDL model (Mozi Control Update User Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziControlUpdateUserModel implements Decodable {
    @FieldId(1)
    public String participantId;
    @FieldId(2)
    public String properties;
    @FieldId(3)
    public String roomId;
    @FieldId(4)
    public String userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                participantId = (String) value;
                break;
            case 2:
                properties = (String) value;
                break;
            case 3:
                roomId = (String) value;
                break;
            case 4:
                userId = (String) value;
                break;
            default:
                break;
        }
    }
}
