/*
 * Where interactive cards come from (the card RPC, possibly batched): single cards and lists by
 * id or by request, the user's cards page by page, and the answers to card interactions.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;

import java.util.List;

public interface CardDataSource {
    void getCard(long cardId, CardInfoCallback<InteractiveCardObject> callback);

    void getCardList(List<Long> idList, CardInfoCallback<List<InteractiveCardObject>> callback);

    void getCardV2(CardRequestObject object, CardInfoCallback<InteractiveCardObject> callback);

    void getCardListV2(List<CardRequestObject> requestList, CardInfoCallback<List<InteractiveCardObject>> callback);

    void sendInteractionRequest(UserInteractionObject object, CardInfoCallback<InteractionResponseObject> callback);

    /** One page of the user's cards, starting at the cursor. */
    void listMyInteractiveCards(long cursor, CardInfoCallback<InteractiveCardListObject> callback);

    default void fetchCards(long cursor, CardInfoCallback<InteractiveCardListObject> callback) {
        listMyInteractiveCards(cursor, callback);
    }
}
