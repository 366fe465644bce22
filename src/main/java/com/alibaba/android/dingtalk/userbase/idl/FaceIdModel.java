/*
 * A meeting service IDL model (Face Id Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FaceIdModel implements Decodable {
    @FieldId(1)
    public Boolean enabled;
    @FieldId(2)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enabled = (Boolean) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            default:
                break;
        }
    }
}
