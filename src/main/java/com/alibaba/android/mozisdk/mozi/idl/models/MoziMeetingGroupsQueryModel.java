/*
 * A meeting service IDL model (Mozi Meeting Groups Query Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMeetingGroupsQueryModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public List<String> groupIds;
    @FieldId(4)
    public Boolean needMembers;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            case 3:
                groupIds = (List<String>) value;
                break;
            case 4:
                needMembers = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
