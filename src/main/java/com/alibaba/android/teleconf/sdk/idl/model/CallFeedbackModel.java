/*
 * A meeting service IDL model (Call Feedback Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallFeedbackModel implements Decodable {
    @FieldId(1)
    public FeedbackTypeEnum feedbackType;
    @FieldId(2)
    public String sessionId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                feedbackType = (FeedbackTypeEnum) value;
                break;
            case 2:
                sessionId = (String) value;
                break;
            default:
                break;
        }
    }
}
