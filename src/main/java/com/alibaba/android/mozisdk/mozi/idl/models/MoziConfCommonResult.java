/*
 * The common result of a meeting RPC: a result code and, on failure, its cause.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfCommonResult implements Decodable {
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
