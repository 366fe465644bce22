/*
 * A meeting service IDL model (Face Id Init Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FaceIdInitModel implements Decodable {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public String zimId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            case 2:
                zimId = (String) value;
                break;
            default:
                break;
        }
    }
}
