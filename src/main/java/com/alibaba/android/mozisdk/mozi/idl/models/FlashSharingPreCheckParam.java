/*
 * The request the client sends to the meeting service (Flash Sharing Pre Check Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingPreCheckParam implements Decodable {
    @FieldId(1)
    public String fileId;
    @FieldId(2)
    public String spaceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                fileId = (String) value;
                break;
            case 2:
                spaceId = (String) value;
                break;
            default:
                break;
        }
    }
}
