/*
 * The server's answer to the Mozi Meeting Group Command call of the meeting service (Mozi Meeting
 * Group Command Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMeetingGroupCommandResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                cause = (String) value;
                break;
            default:
                break;
        }
    }
}
