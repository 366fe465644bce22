/*
 * A meeting service IDL model (Mozi Share Get Share Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziShareGetShareInfoModel implements Decodable {
    @FieldId(1)
    public String id;
    @FieldId(2)
    public String source;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                id = (String) value;
                break;
            case 2:
                source = (String) value;
                break;
            default:
                break;
        }
    }
}
