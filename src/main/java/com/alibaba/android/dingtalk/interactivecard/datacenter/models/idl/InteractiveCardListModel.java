/*
 * A page of the user's interactive cards as the card service sends it.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class InteractiveCardListModel implements Decodable {
    @FieldId(1)
    public List<InteractiveCardModel> cardList;
    @FieldId(2)
    public Boolean hasMore;
    @FieldId(3)
    public Long nextCursor;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardList = (List<InteractiveCardModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                nextCursor = (Long) value;
                break;
            default:
                break;
        }
    }
}
