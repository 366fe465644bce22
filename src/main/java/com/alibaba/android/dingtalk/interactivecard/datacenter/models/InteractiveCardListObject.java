/*
 * A page of the user's interactive cards: the cards, whether more follow and the cursor of the
 * next page.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardListModel;

import java.io.Serializable;
import java.util.List;

public class InteractiveCardListObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<InteractiveCardObject> cardList;
    public boolean hasMore;
    public long nextCursor;

    public static InteractiveCardListObject fromIdl(InteractiveCardListModel model) {
        if (model == null) {
            return null;
        }
        InteractiveCardListObject object = new InteractiveCardListObject();
        object.cardList = InteractiveCardObject.fromIdl(model.cardList);
        object.hasMore = model.hasMore != null && model.hasMore;
        object.nextCursor = model.nextCursor == null ? 0L : model.nextCursor;
        return object;
    }
}
