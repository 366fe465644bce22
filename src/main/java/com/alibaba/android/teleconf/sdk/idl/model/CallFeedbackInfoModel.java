/*
 * A meeting service IDL model (Call Feedback Info Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallFeedbackInfoModel implements Decodable {
    @FieldId(1)
    public Integer count;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                count = (Integer) value;
                break;
            default:
                break;
        }
    }
}
