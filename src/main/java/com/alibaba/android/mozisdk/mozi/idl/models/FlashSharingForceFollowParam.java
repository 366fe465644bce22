/*
 * The request the client sends to the meeting service (Flash Sharing Force Follow Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingForceFollowParam implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String flashSharingId;
    @FieldId(3)
    public Boolean forceFollow;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                flashSharingId = (String) value;
                break;
            case 3:
                forceFollow = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
