/*
 * The request the client sends to the meeting service (Flash Sharing Start Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingStartParam implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String docExt;
    @FieldId(3)
    public String fileId;
    @FieldId(4)
    public String spaceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                docExt = (String) value;
                break;
            case 3:
                fileId = (String) value;
                break;
            case 4:
                spaceId = (String) value;
                break;
            default:
                break;
        }
    }
}
