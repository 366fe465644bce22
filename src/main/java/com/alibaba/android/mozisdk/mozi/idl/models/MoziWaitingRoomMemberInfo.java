/*
 * A meeting service IDL model (Mozi Waiting Room Member Info): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomMemberInfo implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String uid;
    @FieldId(3)
    public String deviceId;
    @FieldId(4)
    public String nick;
    @FieldId(5)
    public String avatarMediaId;
    @FieldId(6)
    public Long joinTime;
    @FieldId(7)
    public Long updateTime;
    @FieldId(8)
    public Boolean showJoinNotice;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                uid = (String) value;
                break;
            case 3:
                deviceId = (String) value;
                break;
            case 4:
                nick = (String) value;
                break;
            case 5:
                avatarMediaId = (String) value;
                break;
            case 6:
                joinTime = (Long) value;
                break;
            case 7:
                updateTime = (Long) value;
                break;
            case 8:
                showJoinNotice = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
