/*
 * A pushed update of an interactive card: its id, new version and new public and private data.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InteractiveCardUpdateModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public String cardData;
    @FieldId(4)
    public String privateCardData;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                version = (Long) value;
                break;
            case 3:
                cardData = (String) value;
                break;
            case 4:
                privateCardData = (String) value;
                break;
            default:
                break;
        }
    }
}
