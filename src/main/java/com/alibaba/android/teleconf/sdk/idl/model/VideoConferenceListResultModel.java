/*
 * The server's answer to the Video Conference List call of the meeting service (Video Conference
 * List Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceListResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public List<VideoConferenceInfoModel> videoConfs;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                videoConfs = (List<VideoConferenceInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
