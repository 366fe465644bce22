/*
 * A push the meeting server sends (Mozi Permission Push Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziPermissionPushModel implements Decodable {
    @FieldId(1)
    public List<MoziPermissionInfoModel> permissionInfoList;
    @FieldId(2)
    public String roomId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                permissionInfoList = (List<MoziPermissionInfoModel>) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            default:
                break;
        }
    }
}
