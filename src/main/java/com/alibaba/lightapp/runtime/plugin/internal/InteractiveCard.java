/*
 * Exposes interactive card operations to script callers as plugin actions: reading a card, sending
 * a card action, and disposing a batch of cards. Each action validates its arguments and then
 * calls the shared CardDataCenter singleton. When the request-object switch is on, calls carry a
 * CardRequestObject with a context map and optional space fields; otherwise they carry only the
 * numeric card id. The first getCardInfo registers one change listener that republishes card
 * changes as cardInfoChange events on the interactive.card channel, and batchDisposeCard or
 * onDestroy unregister it. Synchronous failures and caught exceptions are answered with error code
 * 2.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.interactivecard.InteractiveCardInfo;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import taurus.CardChangeListener;
import taurus.CardChangeListenerAdapter;
import taurus.CardDataCenter;
import taurus.CardInfo;
import taurus.CardInfoCallback;
import taurus.FeatureSwitch;
import taurus.JsonUtils3;
import taurus.Logger3;

public class InteractiveCard extends Plugin {

    private static final String CHANNEL_NAME_INTERACTIVE_CARD = "interactive.card";
    private static final String EVENT_NAME_INTERACTIVE_CARD_CHANGE = "cardInfoChange";

    private static final String REQUEST_PARAM_KEY_CARD_ID = "cardInstanceId";
    private static final String REQUEST_PARAM_KEY_CARD_ACTION = "cardAction";
    private static final String REQUEST_PARAM_KEY_CARD_IDS = "cardInstanceIds";
    private static final String REQUEST_PARAM_KEY_CONVERSATION_ID = "cid";

    private static final String REQUEST_PARAM_KEY_CONTEXT = "context";
    private static final String REQUEST_PARAM_KEY_REFRESH_DYNAMIC_DATA = "refreshDynamicData";


    private static final String REQUEST_PARAM_KEY_SPACETYPECODE = "spaceTypeCode";
    private static final String REQUEST_PARAM_KEY_SPACEID = "spaceId";
    private static final String REQUEST_PARAM_KEY_SPACECONTEXT = "spaceContext";
    private static final String REQUEST_PARAM_KEY_ORGID = "orgId";

    /**
     * Created lazily by the first getCardInfo and reused afterwards; batchDisposeCard and onDestroy
     * unregister it and reset it to null, so a later getCardInfo on the same instance registers a
     * fresh one.
     */
    private CardChangeListener mCardChangeListener;

    /**
     * Channel that carries cardInfoChange events; it is looked up once together with the listener
     * and is read only by the listener's callbacks.
     */
    private IUniqueChannel mInteractiveCardChannel;

    @PluginAction(async = true)
    public ActionResponse getCardInfo(ActionRequest req) {
        try {
            // checkRequestParam rejects a missing request, missing args, or a cardInstanceId that
            // reads as an empty string.
            if (!checkRequestParam(req, REQUEST_PARAM_KEY_CARD_ID)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        " args is null"));
            }
            // optLong coerces numeric strings, so {"cardInstanceId":"123"} yields 123, while a
            // value that cannot be read as a number yields 0.
            long cardId = req.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
            // Registration happens once per plugin instance, so repeated getCardInfo calls do not
            // stack listeners on the data center.
            if (null == mCardChangeListener) {
                mCardChangeListener = new CardChangeListenerAdapter() {

                    @Override
                    public void onCardDynamicChanged(CardInfo cardInfo) {
                        // Dynamic-data changes are published exactly like full card changes.
                        onCardChanged(cardInfo);
                    }

                    @Override
                    public void onCardChanged(CardInfo cardInfo) {
                        JSONObject object = new JSONObject();
                        Logger3.trace("JsApi", null, "card change:" + cardInfo);
                        List<CardInfo> cardInfos = new ArrayList<CardInfo>();
                        // A null card still publishes an event, with an empty cardInfos array.
                        if (null != cardInfo) {
                            cardInfos.add(cardInfo);
                        }
                        object.put("cardInfos", JsonUtils3.toJson(cardInfos));
                        // Events are dropped when the channel lookup returned null.
                        if (null != mInteractiveCardChannel) {
                            mInteractiveCardChannel.publish(EVENT_NAME_INTERACTIVE_CARD_CHANGE, false, object);
                        }
                    }
                };
                // The channel is looked up before the listener is added, so callbacks that arrive
                // right after registration already find it set.
                mInteractiveCardChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(
                        CHANNEL_NAME_INTERACTIVE_CARD);
                CardDataCenter.getInstance().addListener(mCardChangeListener);
            }
            CardInfo cardInfo;
            // With the switch on, the lookup uses the full request (context, refresh flag and,
            // under a second switch, space fields); otherwise only the numeric id is used.
            if (FeatureSwitch.isCardRequestObjectEnabled()) {
                CardRequestObject request = createRequestObject(req);
                cardInfo = CardDataCenter.getInstance().getCardWithRequest(request);
            } else {
                cardInfo = CardDataCenter.getInstance().getCardInfo(cardId);
            }
            org.json.JSONObject result = new org.json.JSONObject();
            // A card that is not found still answers OK, just with an empty result object.
            if (null != cardInfo) {
                // The response body is an org.json object, so the card is converted to
                // InteractiveCardInfo, serialized with JsonUtils3 and reparsed into that type.
                result.put("cardInfo", new org.json.JSONObject(JsonUtils3.toJson(InteractiveCardInfo.toInteractiveCardInfo(cardInfo)).toString()));
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    e.getMessage()));
        }
    }

    /**
     * Builds the data-center request from the script arguments; it returns null when args is
     * absent, but the action methods check args before calling it.
     */
    private CardRequestObject createRequestObject(ActionRequest req) {
        if (req.args == null) {
            return null;
        }
        long cardId = req.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
        boolean refreshData = req.args.optBoolean(REQUEST_PARAM_KEY_REFRESH_DYNAMIC_DATA);
        org.json.JSONObject contextObj = req.args
                .optJSONObject(REQUEST_PARAM_KEY_CONTEXT);
        Map<String, String> context = jsonObjectToMap(contextObj);
        Logger3.trace("JsApi", null, "card context:" + context);
        // An explicit non-empty context object wins; otherwise a context is assembled from
        // top-level arguments. Missing keys come back from optString as empty strings, so args
        // {cid:"c1", platform:"p"} give {distributePlatform:"p", platformBizId:"", cid:"c1"}.
        if (context == null || context.isEmpty()) {
            String platform = req.args.optString("distributePlatform");
            // distributePlatform takes precedence, and platform is the fallback key for the same
            // value.
            if (TextUtils.isEmpty(platform)) {
                platform = req.args.optString("platform");
            }
            String platformBizId = req.args.optString("platformBizId");
            String cid = req.args.optString(REQUEST_PARAM_KEY_CONVERSATION_ID);

            context = new HashMap<>();
            context.put("distributePlatform", platform);
            context.put("platformBizId", platformBizId);
            context.put(REQUEST_PARAM_KEY_CONVERSATION_ID, cid);
        }
        CardRequestObject request = CardRequestObject.createObject(cardId, context);
        // refreshDynamicData is false when the argument is absent.
        request.refreshDynamicData = refreshData;
        // Space fields are added only under a separate switch, checked independently of the
        // request-object switch.
        if (FeatureSwitch.isCardSpaceInfoEnabled()) {
            modifyCardRequestObject(request, req);
        }
        return request;
    }

    /**
     * Copies space id, space type code, org id and space context from the arguments onto the
     * request; it reads req.args directly, so callers must pass a request whose args are present.
     */
    public static void modifyCardRequestObject(CardRequestObject request, ActionRequest req) {
        request.spaceId = req.args.optString(REQUEST_PARAM_KEY_SPACEID);
        request.spaceTypeCode = req.args.has(REQUEST_PARAM_KEY_SPACETYPECODE) ? req.args.optInt(REQUEST_PARAM_KEY_SPACETYPECODE) : null;
        // A missing or non-numeric orgId becomes 0.
        request.orgId = req.args.optLong(REQUEST_PARAM_KEY_ORGID);
        request.spaceContext = JsonUtils.jsonObjectToMap(req.args.optJSONObject(REQUEST_PARAM_KEY_SPACECONTEXT));
    }

    @PluginAction(async = true)
    public ActionResponse sendAction(ActionRequest req) {
        try {
            if (!checkRequestParam(req, REQUEST_PARAM_KEY_CARD_ID)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        " args is null"));
            }
            long cardId = req.args.optLong(REQUEST_PARAM_KEY_CARD_ID);
            // cardAction must be a JSON object; a string or array value reads as null here and is
            // rejected.
            org.json.JSONObject object = req.args.optJSONObject(REQUEST_PARAM_KEY_CARD_ACTION);
            if (object == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        " cardAction is null"));
            }
            // The org.json object is converted to a fastjson object through its string form,
            // because the data center calls take the fastjson type.
            JSONObject jsonObject = JsonUtils3.parseObject(object.toString());
            if (jsonObject != null) {
                if (FeatureSwitch.isCardRequestObjectEnabled()) {
                    // The request object carries the same cardInstanceId plus its context. The
                    // outcome is delivered later through success or fail, keyed by the original
                    // callbackId.
                    CardDataCenter.getInstance().updateCardDataWithCallback(createRequestObject(req), jsonObject, new CardInfoCallback<CardInfo>() {
                        @Override
                        public void onSuccess(CardInfo cardInfo) {
                            Logger3.trace("JsApi", null, "update card success:" + cardInfo);
                            org.json.JSONObject result = new org.json.JSONObject();
                            try {
                                // Unlike getCardInfo, the CardInfo is serialized directly,
                                // without the InteractiveCardInfo conversion.
                                result.put("cardInfo", new org.json.JSONObject(JsonUtils3.toJson(cardInfo).toString()));
                            } catch (Exception e) {
                                Logger3.trace("JsApi", null, "json error:" + e.getMessage());
                            }
                            InteractiveCard.this.success(result, req.callbackId);
                        }

                        @Override
                        public void onFail(String code, String reason) {
                            Logger3.trace("JsApi", null, "fail, code" + code + ", reason:" + reason);
                            InteractiveCard.this.fail(buildErrorResult(code, reason), req.callbackId);
                        }
                    });
                    // Signals that the answer is sent later by the callback rather than by this
                    // return value.
                    return ActionResponse.furtherResponse();
                } else {
                    // Without the switch the update is fire-and-forget: OK is returned right away,
                    // whatever the update's outcome.
                    CardDataCenter.getInstance().updateCardData2(cardId, jsonObject);
                }
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        " jsonObject is null"));
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    e.getMessage()));
        }
    }

    @PluginAction(async = true)
    public ActionResponse batchDisposeCard(ActionRequest req) {
        try {
            if (!checkRequestParam(req, REQUEST_PARAM_KEY_CARD_IDS)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        " args is null"));
            }
            // A missing or non-array cardInstanceIds gives an empty list, so ["11","12"] becomes
            // [11, 12].
            List<Long> cardIds = arrayToLongList(req.args.optJSONArray(REQUEST_PARAM_KEY_CARD_IDS));
            // Pending cards are cleared before the listener is detached.
            CardDataCenter.getInstance().clearPendingCards(cardIds);
            if (null != mCardChangeListener) {
                CardDataCenter.getInstance().removeListener(mCardChangeListener);
                mCardChangeListener = null;
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    e.getMessage()));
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
     * Returns true only when the request and its args exist and args[param] reads as non-empty
     * text. optString renders numbers and arrays as text, so a numeric id or a JSON array of ids
     * passes.
     */
    private boolean checkRequestParam(final ActionRequest req, String param) {
        if (req != null && req.args != null) {
            if (TextUtils.isEmpty(req.args.optString(param))) {
                RuntimeTrace.trace("JsApi", null, "checkRequestParam cid is empty");
                return false;
            }
        } else {
            RuntimeTrace.trace("JsApi", null, "checkRequestParam req or args is null");
            return false;
        }
        return true;
    }

    /**
     * Always returns a list in array order, empty for a null array; entries that cannot be read as
     * a number become 0.
     */
    private List<Long> arrayToLongList(JSONArray jsonArray) {
        List<Long> longs = new ArrayList<Long>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                longs.add(jsonArray.optLong(i));
            }
        }
        return longs;
    }
}
