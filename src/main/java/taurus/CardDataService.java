/*
 * The card data of the work page's dynamic cards (CardDataExtension's JS APIs), over the
 * interactive-card data layer: fetchCardInfo asks the card server for one card on a platform
 * (RpcCardDataSource); subscribeCardInfo registers the cards with CardDataCenter, which receives
 * the sync channel's pushes, and hands every pushed version of a subscribed card to that
 * subscription's callback; unsubscribeCardInfo drops the given cards (null: all); sendOutData
 * sends a card's outgoing data to the server as a user interaction with the card.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardDataService {

    private static final String TAG = "CardDataService";

    private final RpcCardDataSource dataSource = new RpcCardDataSource();

    /** Card id to the callback of its subscription (a later subscribe for the id replaces it). */
    private final Map<Long, CardInfoPushCallback> subscriptions = new ConcurrentHashMap<>();

    private final CardChangeListener pushListener = new CardChangeListener() {
        @Override
        public void onCardsChanged(List<CardInfo> cardInfos) {
            if (cardInfos == null) {
                return;
            }
            Map<CardInfoPushCallback, List<CardInfo>> byCallback = new HashMap<>();
            for (CardInfo cardInfo : cardInfos) {
                CardInfoPushCallback callback = cardInfo == null ? null : subscriptions.get(cardInfo.getCardId());
                if (callback == null) {
                    continue;
                }
                List<CardInfo> list = byCallback.get(callback);
                if (list == null) {
                    list = new ArrayList<>();
                    byCallback.put(callback, list);
                }
                list.add(cardInfo);
            }
            for (Map.Entry<CardInfoPushCallback, List<CardInfo>> entry : byCallback.entrySet()) {
                entry.getKey().onPush(entry.getValue());
            }
        }
    };

    public void fetchCardInfo(long cardId, String platform, final CardInfoCallback<Object> callback) {
        CardRequestObject request = new CardRequestObject();
        request.cardInstanceId = cardId;
        request.platform = platform;
        dataSource.getCardV2(request, new CardInfoCallback<InteractiveCardObject>() {
            @Override
            public void onSuccess(InteractiveCardObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String code, String reason) {
                callback.onFail(code, reason);
            }
        });
    }

    public void subscribeCardInfo(List<Long> cardIds, CardInfoPushCallback callback) {
        if (cardIds == null || callback == null) {
            return;
        }
        CardDataCenter dataCenter = CardDataCenter.getInstance();
        dataCenter.init2();
        for (Long cardId : cardIds) {
            if (cardId == null) {
                continue;
            }
            subscriptions.put(cardId, callback);
            CardRequestObject request = new CardRequestObject();
            request.cardInstanceId = cardId;
            // Registers the card with the data center, so its pushed versions reach the listeners.
            dataCenter.getCardWithRequest(request);
        }
        dataCenter.addListener(pushListener);
    }

    public void unsubscribeCardInfo(List<Long> cardIds) {
        if (cardIds == null) {
            subscriptions.clear();
        } else {
            for (Long cardId : cardIds) {
                if (cardId != null) {
                    subscriptions.remove(cardId);
                }
            }
        }
        if (subscriptions.isEmpty()) {
            CardDataCenter.getInstance().removeListener(pushListener);
        }
    }

    public void sendOutData(long cardId, JSONObject data) {
        UserInteractionObject interaction = new UserInteractionObject();
        interaction.cardInstanceId = cardId;
        interaction.context = data == null ? null : data.toJSONString();
        dataSource.sendInteractionRequest(interaction, new CardInfoCallback<InteractionResponseObject>() {
            @Override
            public void onSuccess(InteractionResponseObject result) {
                CardLogger.log(TAG, "sendOutData done: " + cardId);
            }

            @Override
            public void onFail(String code, String reason) {
                CardLogger.log(TAG, "sendOutData failed: " + cardId + " " + code + " " + reason);
            }
        });
    }
}
