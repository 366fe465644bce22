/*
 * A user's action on an interactive card as sent to the card service: the card id and the action's
 * context (JSON).
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class UserInteractionModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public String context;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                context = (String) value;
                break;
            default:
                break;
        }
    }
}
