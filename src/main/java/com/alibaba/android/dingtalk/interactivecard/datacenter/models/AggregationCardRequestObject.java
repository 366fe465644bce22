/*
 * A request for an aggregation card (a card that shows several cards): the request of the card
 * itself plus the requests of the cards it holds.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import java.util.List;

public class AggregationCardRequestObject extends CardRequestObject {

    public List<CardRequestObject> cardRequestObjectList;

    /** The request of the held card with the given id, or null. */
    public CardRequestObject getCardRequestObject(long cardId) {
        if (cardRequestObjectList == null) {
            return null;
        }
        for (CardRequestObject object : cardRequestObjectList) {
            if (object != null && object.cardInstanceId == cardId) {
                return object;
            }
        }
        return null;
    }
}
