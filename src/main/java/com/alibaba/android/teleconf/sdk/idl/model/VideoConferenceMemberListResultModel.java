/*
 * The server's answer to the Video Conference Member List call of the meeting service (Video
 * Conference Member List Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceMemberListResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public List<VideoConferenceMemberInfoModel> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                userList = (List<VideoConferenceMemberInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
