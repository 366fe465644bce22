/*
 * The request the client sends to the meeting service (Mozi Query Record Info Request Model).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryRecordInfoRequestModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
