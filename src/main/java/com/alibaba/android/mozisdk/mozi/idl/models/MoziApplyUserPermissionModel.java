/*
 * A meeting service IDL model (Mozi Apply User Permission Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class MoziApplyUserPermissionModel implements Decodable {
    @FieldId(1)
    public Map<String, String> attributes;
    @FieldId(2)
    public Boolean autoAck;
    @FieldId(3)
    public List<String> permissionKeys;
    @FieldId(4)
    public String roomId;
    @FieldId(5)
    public List<MoziPermissionUserModel> users;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                attributes = (Map<String, String>) value;
                break;
            case 2:
                autoAck = (Boolean) value;
                break;
            case 3:
                permissionKeys = (List<String>) value;
                break;
            case 4:
                roomId = (String) value;
                break;
            case 5:
                users = (List<MoziPermissionUserModel>) value;
                break;
            default:
                break;
        }
    }
}
