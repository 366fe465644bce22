/*
 * Asks for one page of the member snapshots of a group photo task; nextToken is null for the first
 * page and the token of the previous answer for the next ones.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryUserImagesModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String groupPhotoId;
    @FieldId(4)
    public String nextToken;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                groupPhotoId = (String) value;
                break;
            case 4:
                nextToken = (String) value;
                break;
            default:
                break;
        }
    }
}
