/*
 * The server's answer to the Mozi Security Validate call of the meeting service (Mozi Security
 * Validate Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSecurityValidateResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String sequenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                sequenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
