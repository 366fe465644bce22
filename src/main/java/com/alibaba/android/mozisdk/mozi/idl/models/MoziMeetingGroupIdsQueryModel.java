/*
 * A meeting service IDL model (Mozi Meeting Group Ids Query Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMeetingGroupIdsQueryModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            default:
                break;
        }
    }
}
