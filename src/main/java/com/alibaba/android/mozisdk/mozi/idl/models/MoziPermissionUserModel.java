/*
 * Names the meeting member a permission request is about: user id and device id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziPermissionUserModel implements Decodable {
    @FieldId(1)
    public String userId;
    @FieldId(2)
    public String deviceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userId = (String) value;
                break;
            case 2:
                deviceId = (String) value;
                break;
            default:
                break;
        }
    }
}
