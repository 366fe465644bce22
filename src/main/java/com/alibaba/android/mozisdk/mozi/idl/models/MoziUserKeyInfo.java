/*
 * A meeting service IDL model (Mozi User Key Info): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUserKeyInfo implements Decodable {
    @FieldId(1)
    public String userId;
    @FieldId(2)
    public String deviceId;
    @FieldId(3)
    public String nick;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userId = (String) value;
                break;
            case 2:
                deviceId = (String) value;
                break;
            case 3:
                nick = (String) value;
                break;
            default:
                break;
        }
    }
}
