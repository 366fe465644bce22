/*
 * A meeting service IDL model (Mozi Acknowledge User Permission Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziAcknowledgeUserPermissionModel implements Decodable {
    @FieldId(1)
    public List<String> permissionKeys;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public List<MoziPermissionUserModel> users;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                permissionKeys = (List<String>) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            case 3:
                users = (List<MoziPermissionUserModel>) value;
                break;
            default:
                break;
        }
    }
}
