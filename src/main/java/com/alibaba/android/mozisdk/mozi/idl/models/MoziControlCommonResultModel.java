/*
 * The server's answer to the Mozi Control Common call of the meeting service (Mozi Control Common
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziControlCommonResultModel implements Decodable {
    @FieldId(1)
    public String cause;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cause = (String) value;
                break;
            default:
                break;
        }
    }
}
