/*
 * A meeting service IDL model (Photo Check Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class PhotoCheckModel implements Decodable {
    @FieldId(1)
    public String photoType;
    @FieldId(2)
    public String photoUrl;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                photoType = (String) value;
                break;
            case 2:
                photoUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
