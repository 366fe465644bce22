/*
 * A meeting service IDL model (Mozi Meeting Group Member Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMeetingGroupMemberModel implements Decodable {
    @FieldId(1)
    public String groupId;
    @FieldId(2)
    public String userId;
    @FieldId(3)
    public String nick;
    @FieldId(4)
    public String avatarMediaId;
    @FieldId(5)
    public Integer role;
    @FieldId(6)
    public Integer status;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupId = (String) value;
                break;
            case 2:
                userId = (String) value;
                break;
            case 3:
                nick = (String) value;
                break;
            case 4:
                avatarMediaId = (String) value;
                break;
            case 5:
                role = (Integer) value;
                break;
            case 6:
                status = (Integer) value;
                break;
            default:
                break;
        }
    }
}
