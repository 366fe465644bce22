/*
 * A push the meeting server sends (Mozi Meeting Group Member Status Push Model), as the IDL
 * decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMeetingGroupMemberStatusPushModel implements Decodable {
    @FieldId(1)
    public List<MoziMeetingGroupMemberModel> members;
    @FieldId(2)
    public MoziMeetingGroupModel group;
    @FieldId(3)
    public String changeScene;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                members = (List<MoziMeetingGroupMemberModel>) value;
                break;
            case 2:
                group = (MoziMeetingGroupModel) value;
                break;
            case 3:
                changeScene = (String) value;
                break;
            default:
                break;
        }
    }
}
