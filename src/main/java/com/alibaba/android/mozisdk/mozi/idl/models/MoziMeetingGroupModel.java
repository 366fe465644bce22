/*
 * A meeting service IDL model (Mozi Meeting Group Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMeetingGroupModel implements Decodable {
    @FieldId(1)
    public String groupId;
    @FieldId(2)
    public Long screenSharingTime;
    @FieldId(3)
    public String screenSharingUid;
    @FieldId(4)
    public String title;
    @FieldId(5)
    public String chatConversationId;
    @FieldId(6)
    public Integer mediaStatus;
    @FieldId(7)
    public List<MoziMeetingGroupMemberModel> members;
    @FieldId(8)
    public Long memberCount;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupId = (String) value;
                break;
            case 2:
                screenSharingTime = (Long) value;
                break;
            case 3:
                screenSharingUid = (String) value;
                break;
            case 4:
                title = (String) value;
                break;
            case 5:
                chatConversationId = (String) value;
                break;
            case 6:
                mediaStatus = (Integer) value;
                break;
            case 7:
                members = (List<MoziMeetingGroupMemberModel>) value;
                break;
            case 8:
                memberCount = (Long) value;
                break;
            default:
                break;
        }
    }
}
