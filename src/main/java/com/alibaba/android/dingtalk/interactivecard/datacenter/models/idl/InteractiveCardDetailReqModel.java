/*
 * The request for one interactive card: its id and the context the card is shown in.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class InteractiveCardDetailReqModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public Map<String, String> context;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                context = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
