/*
 * The server's answer to the Mozi Kick Members call of the meeting service (Mozi Kick Members
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziKickMembersResultModel implements Decodable {
    @FieldId(1)
    public Integer code;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            default:
                break;
        }
    }
}
