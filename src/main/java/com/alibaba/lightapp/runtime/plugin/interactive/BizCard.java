/*
 * Gives light-app pages access to interactive card data: getCardInfo reads a card from
 * CardDataCenter, sendAction pushes a card action into it, and batchDisposeCard clears pending
 * cards. The first getCardInfo also registers a single shared change listener and an event
 * emitter. From then on every card change reaches the page as the onCardInfoChange event under
 * interactive.bizCard. Feature switches choose between request-object calls, whose card context
 * comes from createRequestObject, and plain id-based calls. batchDisposeCard and onDestroy
 * unregister the listener.
 */
package com.alibaba.lightapp.runtime.plugin.interactive;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.interactivecard.InteractiveCardInfo;
import com.alibaba.lightapp.runtime.plugin.internal.InteractiveCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.CardChangeListener;
import taurus.CardChangeListenerAdapter;
import taurus.CardDataCenter;
import taurus.CardInfo;
import taurus.CardInfoCallback;
import taurus.CardLogger;
import taurus.FeatureSwitch;
import taurus.JsonUtils3;
import taurus.Logger3;
import taurus.Tracker2;

public class BizCard extends Plugin {
    private static final String CHANNEL_NAMESPACE = "interactive.bizCard";
    private static final String CHANNEL_EVENT_NAME = "onCardInfoChange";
    private static final String REQUEST_PARAM_KEY_CARD_ID = "cardInstanceId";
    private static final String REQUEST_PARAM_KEY_CARD_IDS = "cardInstanceIds";
    private static final String REQUEST_PARAM_KEY_CONVERSATION_ID = "cid";
    private static final String REQUEST_PARAM_KEY_REFRESH_DYNAMIC_DATA = "refreshDynamicData";
    private static final String REQUEST_PARAM_KEY_CARD_ACTION = "cardAction";
    private static final String REQUEST_PARAM_KEY_CONTEXT = "context";

    /**
     * Created by getCardInfo when none exists and registered with CardDataCenter; batchDisposeCard
     * and onDestroy unregister it and set it back to null.
     */
    private CardChangeListener mCardChangeListener;
    /**
     * Built from the request of the getCardInfo call that creates the listener; while it is null,
     * change events are dropped.
     */
    private EventEmitter mEmitter;

    @PluginAction(async = true)
    public ActionResponse getCardInfo(ActionRequest request) {
        try {
            // checkRequestParam only requires a non-empty string form of cardInstanceId; optLong
            // then yields 0 for a value that cannot be read as a number.
            if (!checkRequestParam(request, REQUEST_PARAM_KEY_CARD_ID)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, " args is null"));
            }
            long cardId = request.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
            if (null == mCardChangeListener) {
                mCardChangeListener = new CardChangeListenerAdapter() {
                    @Override
                    public void onCardDynamicChanged(CardInfo cardInfo) {
                        onCardChanged(cardInfo);
                    }

                    @Override
                    public void onCardChanged(CardInfo cardInfo) {
                        try {
                            JSONObject json = new JSONObject();
                            Logger3.trace("JsApi", null, "card change:" + cardInfo);
                            // The event always carries a cardInfos list, with one entry or empty
                            // when the change arrives with null.
                            List<CardInfo> infos = new ArrayList<>();
                            if (cardInfo != null) {
                                infos.add(cardInfo);
                            }
                            json.put("cardInfos", JsonUtils3.toJson(infos));
                            if (mEmitter != null) {
                                mEmitter.emitEvent(CHANNEL_NAMESPACE, CHANNEL_EVENT_NAME, json);
                            }
                        } catch (JSONException e) {
                            Logger3.trace("JsApi", null, "cardInfos json error:" + e.getMessage());
                        }
                    }
                };
                // The emitter is created only inside the listener's first-time block, so later
                // getCardInfo calls keep the first request's emitter.
                if (mEmitter == null) {
                    mEmitter = createEventEmitter(request);
                }

                CardDataCenter.getInstance().addListener(mCardChangeListener);
            }
            CardInfo info;
            // With the request-object switch open, the lookup carries the card context from
            // createRequestObject; otherwise only the numeric id is used.
            if (FeatureSwitch.isRequestObjectEnabled()) {
                info = CardDataCenter.getInstance().getCardWithRequest(createRequestObject(request, "getCardInfo"));
            } else {
                info = CardDataCenter.getInstance().getCardInfo(cardId);
            }
            JSONObject jsonString = new JSONObject();
            // A missing card yields an OK response with an empty object, not an error.
            if (null != info) {
                // The card is converted to InteractiveCardInfo, serialized with JsonUtils3, and
                // reparsed into an org.json object for the response.
                jsonString.put("cardInfo", new JSONObject(JsonUtils3.toJson(InteractiveCardInfo.toInteractiveCardInfo(info)).toString()));
            }

            return new ActionResponse(ActionResponse.Status.OK, jsonString);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
    }

    /**
     * Builds the CardRequestObject used by the request-object paths. A non-empty context object
     * wins and is tracked as a rate success. Otherwise the context is rebuilt from
     * distributePlatform (falling back to platform), platformBizId and cid, and tracked as a rate
     * failure. Example: {cardInstanceId:"7", platform:"im", cid:"c1"} gives id 7 and context
     * {distributePlatform:"im", platformBizId:"", cid:"c1"}.
     */
    private CardRequestObject createRequestObject(ActionRequest request, String action) {
        // Both callers run checkRequestParam first, so args is already known to be present on
        // those paths.
        if (null == request.args) {
            return null;
        }

        long cardId = request.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
        boolean refreshDynamicData = request.args.optBoolean(REQUEST_PARAM_KEY_REFRESH_DYNAMIC_DATA);

        JSONObject contextJson = request.args.optJSONObject(REQUEST_PARAM_KEY_CONTEXT);
        Map<String, String> cardContext = jsonObjectToMap(contextJson);

        CardLogger.log("JSAPI", action + " cardId:" + cardId + ", card context:" + cardContext);

        if (cardContext == null || cardContext.isEmpty()) {
            // 未传 context 时，用单独的参数字段构造卡片上下文
            String platform = request.args.optString("distributePlatform");
            if (TextUtils.isEmpty(platform)) {
                platform = request.args.optString("platform");
            }
            String platformBizId = request.args.optString("platformBizId");
            String cid = request.args.optString(REQUEST_PARAM_KEY_CONVERSATION_ID);

            cardContext = new HashMap<>();
            cardContext.put("distributePlatform", platform);
            cardContext.put("platformBizId", platformBizId);
            cardContext.put(REQUEST_PARAM_KEY_CONVERSATION_ID, cid);

            Tracker2.getInstance().commitRateFail("card", "jsapi_context", null, cardContext.toString());
        } else {
            Tracker2.getInstance().commitRateSuccess("card", "jsapi_context");
        }
        final CardRequestObject requestObj = CardRequestObject.createObject(cardId, cardContext);
        requestObj.refreshDynamicData = refreshDynamicData;
        // Under this further switch, InteractiveCard gets the full request to adjust the object
        // before it is returned.
        if (FeatureSwitch.isModifyRequestObjectEnabled()) {
            InteractiveCard.modifyCardRequestObject(requestObj, request);
        }

        return requestObj;
    }

    @PluginAction(async = true)
    public ActionResponse sendAction(final ActionRequest req) {
        try {
            if (!checkRequestParam(req, REQUEST_PARAM_KEY_CARD_ID)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, " args is null"));
            }
            long cardId = req.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
            JSONObject actionObj = req.args.optJSONObject(REQUEST_PARAM_KEY_CARD_ACTION);
            if (null == actionObj) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, " cardAction is null"));
            }
            com.alibaba.fastjson.JSONObject jsonObject = JsonUtils3.parseObject(actionObj.toString());
            if (null == jsonObject) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, " jsonObject is null"));
            }

            if (FeatureSwitch.isRequestObjectEnabled()) {
                CardDataCenter.getInstance().updateCardDataWithCallback(createRequestObject(req, "sendAction"), jsonObject, new CardInfoCallback<CardInfo>() {
                    @Override
                    public void onSuccess(CardInfo cardInfo) {
                        Logger3.trace("JsApi", null, "update card success:" + cardInfo);
                        JSONObject successObject = new JSONObject();
                        try {
                            successObject.put("cardInfo", new JSONObject(JsonUtils3.toJson(InteractiveCardInfo.toInteractiveCardInfo(cardInfo)).toString()));
                        } catch (Exception e) {
                            Logger3.trace("JsApi", null, "json error:" + e.getMessage());
                        }
                        success(successObject, req.callbackId);
                    }

                    @Override
                    public void onFail(String code, String reason) {
                        Logger3.trace("JsApi", null, "fail, code" + code + ", reason:" + reason);
                        // The callback's string code goes through buildErrorResult as given,
                        // unlike the numeric code 2 used for the synchronous errors.
                        fail(buildErrorResult(code, reason), req.callbackId);
                    }
                });

                return ActionResponse.furtherResponse();
            }

            CardDataCenter.getInstance().updateCardData2(cardId, jsonObject);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
    }

    @PluginAction(async = true)
    public ActionResponse batchDisposeCard(ActionRequest request) {
        try {
            if (!checkRequestParam(request, REQUEST_PARAM_KEY_CARD_IDS)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, " args is null"));
            }
            JSONArray jsonArray = request.args.optJSONArray(REQUEST_PARAM_KEY_CARD_IDS);
            List<Long> cardIds = arrayToLongList(jsonArray);

            CardDataCenter.getInstance().clearPendingCards(cardIds);
            if (mCardChangeListener != null) {
                CardDataCenter.getInstance().removeListener(mCardChangeListener);
                mCardChangeListener = null;
            }

            return new ActionResponse(ActionResponse.Status.OK);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
    }

    @Override
    public void onDestroy() {
        if (null != mCardChangeListener) {
            CardDataCenter.getInstance().removeListener(mCardChangeListener);
            mCardChangeListener = null;
        }
    }

    /**
     * Accepts the key when the string form of its value is non-empty. A missing key gives "" and
     * fails, while numbers, arrays and objects pass without any type check.
     */
    private boolean checkRequestParam(ActionRequest req, String key) {
        if (req == null || req.args == null) {
            Logger3.trace("JsApi", null, "checkRequestParam req or args is null");
            return false;
        }

        String cid = req.args.optString(key);
        if (TextUtils.isEmpty(cid)) {
            Logger3.trace("JsApi", null, "checkRequestParam cid is empty");
            return false;
        }

        return true;
    }

    /**
     * A null array gives an empty list; each element is converted with optLong, which yields 0 for
     * values that cannot be converted.
     */
    private List<Long> arrayToLongList(JSONArray array) {
        List<Long> longs = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                longs.add(array.optLong(i));
            }
        }

        return longs;
    }
}
