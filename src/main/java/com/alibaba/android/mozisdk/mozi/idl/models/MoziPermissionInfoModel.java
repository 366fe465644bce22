/*
 * One permission of a meeting member as the server sends it: key, state and sub-state with their
 * description, version, extra attributes, the member it belongs to, and whether the member may
 * apply again (false after a rejection the host made permanent: the cancel request's
 * forbiddenReApply).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziPermissionInfoModel implements Decodable {
    @FieldId(1)
    public String permissionKey;
    @FieldId(2)
    public Integer state;
    @FieldId(3)
    public Integer subState;
    @FieldId(4)
    public String stateDescription;
    @FieldId(5)
    public Integer version;
    @FieldId(6)
    public Map<String, String> attributes;
    @FieldId(7)
    public MoziPermissionUserModel user;
    @FieldId(8)
    public Boolean forbiddenReApply;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                permissionKey = (String) value;
                break;
            case 2:
                state = (Integer) value;
                break;
            case 3:
                subState = (Integer) value;
                break;
            case 4:
                stateDescription = (String) value;
                break;
            case 5:
                version = (Integer) value;
                break;
            case 6:
                attributes = (Map<String, String>) value;
                break;
            case 7:
                user = (MoziPermissionUserModel) value;
                break;
            case 8:
                forbiddenReApply = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
