/*
 * A meeting service IDL model (Mozi Get Uid Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziGetUidModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String staffId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                staffId = (String) value;
                break;
            default:
                break;
        }
    }
}
