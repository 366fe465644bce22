/*
 * The server's answer to the Flash Sharing Pre Check VO call of the meeting service (Flash Sharing
 * Pre Check VO), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingPreCheckVO implements Decodable {
    @FieldId(1)
    public Boolean enableTemporaryPermission;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enableTemporaryPermission = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
