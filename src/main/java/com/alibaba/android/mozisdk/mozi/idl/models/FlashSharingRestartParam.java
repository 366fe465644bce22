/*
 * The request the client sends to the meeting service (Flash Sharing Restart Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FlashSharingRestartParam implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String docExt;
    @FieldId(3)
    public String fileId;
    @FieldId(4)
    public String flashSharingId;
    @FieldId(5)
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
                flashSharingId = (String) value;
                break;
            case 5:
                spaceId = (String) value;
                break;
            default:
                break;
        }
    }
}
