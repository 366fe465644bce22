/*
 * A meeting service IDL model (Mozi Biz Function Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziBizFunctionModel implements Decodable {
    @FieldId(1)
    public Boolean enable;
    @FieldId(2)
    public String functionKey;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enable = (Boolean) value;
                break;
            case 2:
                functionKey = (String) value;
                break;
            default:
                break;
        }
    }
}
