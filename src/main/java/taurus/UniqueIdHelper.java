/*
 * The unique id of a shown card widget: the same key CardKeyBuilder gives the card's dynamic data,
 * so that a dynamic-data change (announced by that key) finds its widgets. Without the card the id
 * is built from the request alone.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;

public final class UniqueIdHelper {

    private UniqueIdHelper() {
    }

    public static String getUniqueId(CardInfo cardInfo, CardRequestObject request) {
        if (cardInfo instanceof InteractiveCardObject) {
            return CardKeyBuilder.buildKey((InteractiveCardObject) cardInfo, request);
        }
        long cardId = cardInfo != null ? cardInfo.getCardId() : (request != null ? request.cardInstanceId : 0L);
        return CardKeyBuilder.buildKey(cardId, null, request == null ? null : request.context);
    }
}
