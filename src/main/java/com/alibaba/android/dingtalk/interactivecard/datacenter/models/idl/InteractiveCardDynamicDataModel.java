/*
 * A meeting service IDL model (Interactive Card Dynamic Data Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InteractiveCardDynamicDataModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public String dynamicData;
    @FieldId(3)
    public String pullConfigModel;
    @FieldId(4)
    public String uniqId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                dynamicData = (String) value;
                break;
            case 3:
                pullConfigModel = (String) value;
                break;
            case 4:
                uniqId = (String) value;
                break;
            default:
                break;
        }
    }
}
