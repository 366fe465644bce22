/*
 * A meeting service IDL model (Mozi Start Record Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziStartRecordModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public MoziConfRecordLayoutSettingModel layout;
    @FieldId(3)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                layout = (MoziConfRecordLayoutSettingModel) value;
                break;
            case 3:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
