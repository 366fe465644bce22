/*
 * The request the client sends to the meeting service (Ad Req Model).
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class AdReqModel implements Decodable {
    @FieldId(1)
    public Integer id;
    @FieldId(2)
    public Integer version;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                id = (Integer) value;
                break;
            case 2:
                version = (Integer) value;
                break;
            default:
                break;
        }
    }
}
