/*
 * A meeting service IDL model (Apmt Conf Cancel Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfCancelModel implements Decodable {
    @FieldId(1)
    public String appointId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appointId = (String) value;
                break;
            default:
                break;
        }
    }
}
