/*
 * The request the client sends to the meeting service (Mozi Subtitle Req Model).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSubtitleReqModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String targetLang;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                targetLang = (String) value;
                break;
            default:
                break;
        }
    }
}
