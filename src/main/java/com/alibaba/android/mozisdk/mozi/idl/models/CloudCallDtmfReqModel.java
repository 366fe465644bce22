/*
 * The request the client sends to the meeting service (Cloud Call Dtmf Req Model).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CloudCallDtmfReqModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String dtmf;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                dtmf = (String) value;
                break;
            default:
                break;
        }
    }
}
