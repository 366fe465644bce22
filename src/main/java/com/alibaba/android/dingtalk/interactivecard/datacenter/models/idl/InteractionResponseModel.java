/*
 * The card service's answer to a user's action on a card: the updated card and whether the page
 * should update its data at once.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InteractionResponseModel implements Decodable {
    @FieldId(1)
    public InteractiveCardModel interactiveCardModel;
    @FieldId(2)
    public Boolean isSyncUpdateData;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                interactiveCardModel = (InteractiveCardModel) value;
                break;
            case 2:
                isSyncUpdateData = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
