/*
 * Adapts InteractiveCardApi's DataCallback style to CardInfoCallback, one method per API call,
 * with no caching or shared state. Each method first checks its callback, and its request list or
 * object where one is given. A null there is logged, and the method returns without any request
 * and without calling back. onProgress is ignored everywhere, onDataReceived maps to onSuccess and
 * onException to onFail, so each caller gets at most one answer. getCardV2 is built on
 * getCardListV2 by wrapping the single request in a one-element list.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;

import java.util.Collections;
import java.util.List;

public class RpcCardDataSource implements CardDataSource {

    private static final String TAG = "RpcDataSourceImpl";

    @Deprecated
    @Override
    public void getCard(final long cardId, final CardInfoCallback<InteractiveCardObject> callback) {
        if (null == callback) {
            CardLogger.log(TAG, "getCard(), callback is null.");
            return;
        }

        // Ids of zero or below fail at once with code "400" and no network call. For example,
        // getCard(0, cb) calls cb.onFail and returns.
        if (cardId <= 0) {
            CardLogger.log(TAG, "getCard(), card id is illegal, id:", String.valueOf(cardId));
            callback.onFail("400", "card id is illegal.");
            return;
        }

        CardLogger.log(TAG, "get rpc card start:", String.valueOf(cardId));
        InteractiveCardApi.getInteractiveCard2(cardId, new DataCallback<InteractiveCardObject>() {
            @Override
            public void onDataReceived(InteractiveCardObject result) {
                // The card is passed on even if null, and the caller decides what a null card
                // means.
                callback.onSuccess(result);
                CardLogger.log(TAG, "get rpc card success:", String.valueOf(cardId));
            }

            @Override
            public void onProgress(Object result, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                callback.onFail(code, reason);
                CardLogger.log(TAG, "get rpc card fail:", String.valueOf(cardId), ", code:", code, ", reason:", reason);
            }
        });
    }

    @Deprecated
    @Override
    public void getCardList(List<Long> idList, final CardInfoCallback<List<InteractiveCardObject>> callback) {
        // A null id list returns silently, the same as a null callback, so the caller is never
        // called back.
        if (null == callback || null == idList) {
            CardLogger.log(TAG, "getCardListV2(), callback or object is null.");
            return;
        }

        CardLogger.log(TAG, "get rpc card list start:", idList.toString());
        InteractiveCardApi.listInteractiveCards2(idList, new DataCallback<List<InteractiveCardObject>>() {
            @Override
            public void onDataReceived(List<InteractiveCardObject> list) {
                // Only a non-null list is passed on, and the success log is written either way.
                if (null != list) {
                    callback.onSuccess(list);
                }
                CardLogger.log(TAG, "get rpc card list success:", (null != list) ? list.toString() : "");
            }

            @Override
            public void onProgress(Object list, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                callback.onFail(code, reason);
                CardLogger.log(TAG, "get rpc card list fail, code:", code, ", reason:", reason);
            }
        });
    }

    @Override
    public void getCardV2(CardRequestObject object, final CardInfoCallback<InteractiveCardObject> callback) {
        if (null == callback || null == object) {
            CardLogger.log(TAG, "getCardV2(), callback or object is null.");
            return;
        }

        // The single request goes out as a one-element list, and the first card of a non-empty
        // reply is returned. A null or empty reply produces no success call.
        getCardListV2(Collections.nCopies(1, object), new CardInfoCallback<List<InteractiveCardObject>>() {
            @Override
            public void onSuccess(List<InteractiveCardObject> result) {
                if (null != result && result.size() > 0) {
                    callback.onSuccess(result.get(0));
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                callback.onFail(errorCode, reason);
            }
        });
    }

    @Override
    public void getCardListV2(List<CardRequestObject> requestList, final CardInfoCallback<List<InteractiveCardObject>> callback) {
        if (null == callback || null == requestList) {
            CardLogger.log(TAG, "getCardListV2(), callback or object is null.");
            return;
        }

        CardLogger.log(TAG, "get rpc card list v2 start:", requestList.toString());
        // Nothing here ties the reply order to the requestList order. RpcCardDataSourceWrapper
        // matches returned cards back to requests by cardInstanceId instead.
        InteractiveCardApi.getInteractiveCards2(requestList, new DataCallback<List<InteractiveCardObject>>() {
            @Override
            public void onDataReceived(List<InteractiveCardObject> list) {
                if (null != list) {
                    callback.onSuccess(list);
                }
                CardLogger.log(TAG, "get rpc card list v2 success:", (null != list) ? list.toString() : "");
            }

            @Override
            public void onProgress(Object list, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                callback.onFail(code, reason);
                CardLogger.log(TAG, "get rpc card list v2 fail, code:", code, ", reason:", reason);
            }
        });
    }

    @Override
    public void sendInteractionRequest(UserInteractionObject object, final CardInfoCallback<InteractionResponseObject> callback) {
        if (null == callback) {
            CardLogger.log(TAG, "sendInteractionRequest(), callback is null.");
            return;
        }

        // The interaction object is not null-checked here and goes to sendInteraction as given.
        InteractiveCardApi.sendInteraction(object, new DataCallback<InteractionResponseObject>() {
            @Override
            public void onDataReceived(InteractionResponseObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onProgress(Object object, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                callback.onFail(code, reason);
            }
        });
    }

    @Override
    public void listMyInteractiveCards(long userId, final CardInfoCallback<InteractiveCardListObject> callback) {
        if (null == callback) {
            CardLogger.log(TAG, "listMyInteractiveCards(), callback is null.");
            return;
        }

        InteractiveCardApi.listMyInteractiveCards2(userId, new DataCallback<InteractiveCardListObject>() {
            @Override
            public void onDataReceived(InteractiveCardListObject list) {
                // The size is logged only when it is present, but the list is passed on even when
                // it is null or has no cardList.
                if (null != list && null != list.cardList) {
                    CardLogger.log(TAG, "onDataReceived:", String.valueOf(list.cardList.size()));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onProgress(Object list, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                callback.onFail(code, reason);
            }
        });
    }

}
