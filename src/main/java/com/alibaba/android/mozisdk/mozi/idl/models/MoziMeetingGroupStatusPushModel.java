/*
 * A push the meeting server sends (Mozi Meeting Group Status Push Model), as the IDL decoder fills
 * it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMeetingGroupStatusPushModel implements Decodable {
    @FieldId(1)
    public String groupId;
    @FieldId(2)
    public MoziMeetingGroupModel group;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupId = (String) value;
                break;
            case 2:
                group = (MoziMeetingGroupModel) value;
                break;
            default:
                break;
        }
    }
}
