/*
 * The server's answer to the Mozi Get Uid call of the meeting service (Mozi Get Uid Result Model),
 * as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziGetUidResultModel implements Decodable {
    @FieldId(1)
    public String uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (String) value;
                break;
            default:
                break;
        }
    }
}
