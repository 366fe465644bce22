/*
 * The request the client sends to the meeting service (Flash Sharing Open Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingOpenParam implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String contentType;
    @FieldId(3)
    public String docExt;
    @FieldId(4)
    public String fileId;
    @FieldId(5)
    public String flashSharingId;
    @FieldId(6)
    public String link;
    @FieldId(7)
    public String spaceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                contentType = (String) value;
                break;
            case 3:
                docExt = (String) value;
                break;
            case 4:
                fileId = (String) value;
                break;
            case 5:
                flashSharingId = (String) value;
                break;
            case 6:
                link = (String) value;
                break;
            case 7:
                spaceId = (String) value;
                break;
            default:
                break;
        }
    }
}
