/*
 * The request the client sends to the meeting service (Flash Sharing Fallback Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingFallbackParam implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String flashSharingId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                flashSharingId = (String) value;
                break;
            default:
                break;
        }
    }
}
