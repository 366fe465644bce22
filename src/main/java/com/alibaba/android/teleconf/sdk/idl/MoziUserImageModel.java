/*
 * One member's snapshot in a group photo: who, the media id of the picture and when it was taken
 * (ms since epoch).
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUserImageModel implements Decodable {
    @FieldId(1)
    public String uid;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String mediaId;
    @FieldId(4)
    public Long createTime;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (String) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            case 4:
                createTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
