/*
 * A push the meeting server sends (Mozi Conf Push Model), as the IDL decoder fills it. pushType
 * tells which detail model it carries (2 member status, 3 member command, 9 room migration,
 * 10 permissions, 12 group status, 13 group member status); readers find the detail by its type.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfPushModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String groupId;
    @FieldId(3)
    public Integer pushType;
    @FieldId(4)
    public Long pushTime;
    @FieldId(5)
    public Long statusSeqNum;
    @FieldId(6)
    public Long groupStatusSeqNum;
    @FieldId(7)
    public MoziMeetingGroupMemberStatusPushModel moziMeetingGroupMemberStatusPushModel;
    @FieldId(8)
    public MoziMeetingGroupStatusPushModel moziMeetingGroupStatusPushModel;
    @FieldId(9)
    public MoziConfMemberStatusPushModel moziConfMemberStatusPushModel;
    @FieldId(10)
    public MoziConfMemberCommandPushModel moziConfMemberCommandPushModel;
    @FieldId(11)
    public MoziMigrateRoomPushModel moziMigrateRoomPushModel;
    @FieldId(12)
    public MoziPermissionPushModel moziPermissionPushModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                groupId = (String) value;
                break;
            case 3:
                pushType = (Integer) value;
                break;
            case 4:
                pushTime = (Long) value;
                break;
            case 5:
                statusSeqNum = (Long) value;
                break;
            case 6:
                groupStatusSeqNum = (Long) value;
                break;
            case 7:
                moziMeetingGroupMemberStatusPushModel = (MoziMeetingGroupMemberStatusPushModel) value;
                break;
            case 8:
                moziMeetingGroupStatusPushModel = (MoziMeetingGroupStatusPushModel) value;
                break;
            case 9:
                moziConfMemberStatusPushModel = (MoziConfMemberStatusPushModel) value;
                break;
            case 10:
                moziConfMemberCommandPushModel = (MoziConfMemberCommandPushModel) value;
                break;
            case 11:
                moziMigrateRoomPushModel = (MoziMigrateRoomPushModel) value;
                break;
            case 12:
                moziPermissionPushModel = (MoziPermissionPushModel) value;
                break;
            default:
                break;
        }
    }
}
