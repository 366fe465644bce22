/*
 * The server's answer to the Mozi Query Engine call of the meeting service (Mozi Query Engine
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryEngineResultModel implements Decodable {
    @FieldId(1)
    public Integer index;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                index = (Integer) value;
                break;
            default:
                break;
        }
    }
}
