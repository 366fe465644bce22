/*
 * A meeting service IDL model (Biz Call Cancel Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class BizCallCancelModel implements Decodable {
    @FieldId(1)
    public String businessId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                businessId = (String) value;
                break;
            default:
                break;
        }
    }
}
