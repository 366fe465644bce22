/*
 * A meeting service IDL model (Mozi Invite User Permission Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziInviteUserPermissionModel implements Decodable {
    @FieldId(1)
    public Boolean autoAck;
    @FieldId(2)
    public List<String> permissionKeys;
    @FieldId(3)
    public String roomId;
    @FieldId(4)
    public List<MoziPermissionUserModel> users;
    @FieldId(5)
    public Boolean inviteAll;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                autoAck = (Boolean) value;
                break;
            case 2:
                permissionKeys = (List<String>) value;
                break;
            case 3:
                roomId = (String) value;
                break;
            case 4:
                users = (List<MoziPermissionUserModel>) value;
                break;
            case 5:
                inviteAll = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
