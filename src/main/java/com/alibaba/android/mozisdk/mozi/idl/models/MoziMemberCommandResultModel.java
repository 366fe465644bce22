/*
 * The server's answer to the Mozi Member Command call of the meeting service (Mozi Member Command
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMemberCommandResultModel implements Decodable {
    @FieldId(1)
    public String cause;
    @FieldId(2)
    public Integer code;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cause = (String) value;
                break;
            case 2:
                code = (Integer) value;
                break;
            default:
                break;
        }
    }
}
