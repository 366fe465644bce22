/*
 * A meeting service IDL model (Mozi Query User Permission Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryUserPermissionModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public List<String> permissionKeys;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            case 3:
                permissionKeys = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
