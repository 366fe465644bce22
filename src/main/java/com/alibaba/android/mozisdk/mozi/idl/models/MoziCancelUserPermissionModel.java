/*
 * A meeting service IDL model (Mozi Cancel User Permission Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziCancelUserPermissionModel implements Decodable {
    @FieldId(1)
    public List<String> permissionKeys;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public Integer subState;
    @FieldId(4)
    public List<MoziPermissionUserModel> users;
    @FieldId(5)
    public Boolean forbiddenReApply;
    @FieldId(6)
    public Boolean cancelAll;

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
                subState = (Integer) value;
                break;
            case 4:
                users = (List<MoziPermissionUserModel>) value;
                break;
            case 5:
                forbiddenReApply = (Boolean) value;
                break;
            case 6:
                cancelAll = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
