/*
 * The server's answer to the Mozi Query User Permissions call of the meeting service (Mozi Query
 * User Permissions Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryUserPermissionsResultModel implements Decodable {
    @FieldId(1)
    public List<MoziPermissionInfoModel> permissions;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                permissions = (List<MoziPermissionInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
