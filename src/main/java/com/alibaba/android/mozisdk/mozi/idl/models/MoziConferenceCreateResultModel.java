/*
 * The server's answer to the Mozi Conference Create call of the meeting service (Mozi Conference
 * Create Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConferenceCreateResultModel implements Decodable {
    @FieldId(1)
    public Double amount;
    @FieldId(2)
    public String amountTips;
    @FieldId(3)
    public String conferenceId;
    @FieldId(4)
    public String config;
    @FieldId(5)
    public String token;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                amount = (Double) value;
                break;
            case 2:
                amountTips = (String) value;
                break;
            case 3:
                conferenceId = (String) value;
                break;
            case 4:
                config = (String) value;
                break;
            case 5:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}
