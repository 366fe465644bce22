/*
 * The server's answer to the Video Conference Operation call of the meeting service (Video
 * Conference Operation Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferenceOperationResultModel implements Decodable {
    @FieldId(1)
    public Integer confCameraStatus;
    @FieldId(2)
    public Integer confMicStatus;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                confCameraStatus = (Integer) value;
                break;
            case 2:
                confMicStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}
