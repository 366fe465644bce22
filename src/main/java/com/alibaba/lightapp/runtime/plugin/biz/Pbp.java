/*
 * Connects page actions for component punching, position rule matching and push listening to
 * SmartWorkInterface, and answers each one through callback IDs kept in four concurrent maps.
 * Start actions check their arguments, hand a task to SmartWorkInterface and return a
 * further-response, so results arrive later through success or fail on the stored callback ID.
 * Push events come in as a local broadcast and are routed by corpId, appId and requestId keys to
 * callbacks registered by startListenEvent or by a successful punch. Each action has a partner
 * variant that reads corpId and appId from the request's app info and uses the partner maps.
 * onCreate must run before any action, and onDestroy sends stop results to every stored callback
 * and clears all state.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentRequest;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentResult;
import com.alibaba.android.dingtalk.smartwork.model.componentpunch.PunchComponentPositionItem;
import com.alibaba.android.dingtalk.smartwork.model.componentpunch.PunchComponentPositionModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import taurus.MatchRuleCallback;
import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.CollectionUtils2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.IntentExtras;

public class Pbp extends Plugin {
    private static final String FIELD_CORP_ID = "corpId";
    private static final String FIELD_APP_ID = "appId";
    private static final String FIELD_BIZ_INST_ID = "bizInstId";
    private static final String FIELD_BIZ_CODE = "bizCode";
    private static final String FIELD_POSITION_SESSION_ID = "positionSessionId";
    private static final String FIELD_FACE_SESSION_ID = "faceSessionId";
    private static final String FIELD_POSITION_ID = "positionId";
    private static final String FIELD_EXTENSION = "extension";

    private static final String FIELD_SUCCESS = "success";
    private static final String FIELD_MESSAGE = "message";
    private static final String FIELD_PUNCH_RESULT_DATA_MODEL = "punchResultDataModel";
    private static final String FIELD_REQUEST_ID = "requestId";
    private static final String FIELD_PUNCH_RECORD_ID = "punchRecordId";

    private static final String FIELD_RESULT_TYPE = "resultType";
    private static final String FIELD_EVENT = "event";
    private static final String FIELD_CODE = "code";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_PUNCH_SOURCE = "punchSource";

    private static final String FIELD_POSITION_MAP = "positionMap";
    private static final String FIELD_POSITIONS = "positions";
    private static final String FIELD_POSITION_TYPE = "positionType";
    private static final String FIELD_POSITION_NAME = "positionName";

    /**
     * Values of resultType in streamed results: 1 acknowledges startListenEvent, 2 carries a
     * delivered push event, 3 tells the page that listening ended.
     */
    private static final int RESULT_TYPE_CALL_JSAPI = 1;
    private static final int RESULT_TYPE_RECEIVE_PUSH = 2;
    private static final int RESULT_TYPE_STOP = 3;
    /**
     * Upper bound on the character length of the extension argument in componentPunch; a longer
     * string is rejected as invalid params before any task is started.
     */
    private static final int MAX_EXTENSION_LENGTH = 1024;
    /**
     * Created once in registerBroadcastReceiver and set back to null on unregister, so a non-null
     * value means the receiver is currently registered.
     */
    private BroadcastReceiver mPushEventReceiver;
    /**
     * Push-listen callback IDs for internal callers, keyed by buildListenPushKey: "corpId_appId"
     * for startListenEvent, "corpId_appId_requestId" for listeners added after a successful punch.
     */
    private final Map<String, String> mInternalCallbackIdMap = new ConcurrentHashMap<>();
    /**
     * Same layout as the internal map, but used for partner callers and selected when a push
     * carries type "isv".
     */
    private final Map<String, String> mPartnerCallbackIdMap = new ConcurrentHashMap<>();
    // 页面标识
    private String mPageTag;
    /**
     * Match-rule callback IDs for internal callers, keyed by buildMatchRuleKey; a second start
     * with the same corpId, appId and bizInstId replaces the stored ID.
     */
    private final Map<String, String> mMatchRuleInternalCallbackIdMap = new ConcurrentHashMap<>();
    /**
     * Partner counterpart of the match-rule map; ConcurrentHashMap rejects null values, so
     * req.callbackId must be non-null when stored.
     */
    private final Map<String, String> mMatchRulePartnerCallbackIdMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceiver();
        // The elapsed-realtime string tags every match-rule task this instance adds, so
        // onDestroyMatchRule can remove them all with one call.
        mPageTag = String.valueOf(SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so that no push is delivered to a callback while the
        // maps are being drained and cleared.
        unregisterBroadcastReceiver();
        onDestroyListenPush();
        // This must run before mPageTag is nulled, because it passes the tag to
        // removeMatchRuleTask.
        onDestroyMatchRule();
        mPageTag = null;
    }

    private void registerBroadcastReceiver() {
        // The null check makes repeated calls harmless; only one receiver instance is ever
        // registered per plugin lifetime.
        if (mPushEventReceiver == null) {
            mPushEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        RuntimeTrace.trace("swork", Plugin.TAG, "[Plugin] [Pbp] onReceive return for null intent");
                        return;
                    }
                    Serializable serializable = IntentExtras.getSerializable(intent, "pbpPushEvents");
                    // The extra must be an array of event objects; any other type, or a missing
                    // extra, drops the whole broadcast with only a trace.
                    if (!(serializable instanceof JSONArray)) {
                        RuntimeTrace.trace("swork", Plugin.TAG, "[Plugin] [Pbp] onReceive return for invalid type");
                        return;
                    }
                    JSONArray array = (JSONArray) serializable;
                    int size = array.size();
                    for (int i = 0; i < size; ++i) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // Null elements are skipped, so one bad entry does not stop the others in
                        // the same batch from being delivered.
                        if (jsonObject != null) {
                            dealOnReceivePbpPushEvent(jsonObject);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent_action_pbp_event_push_result");
            LocalBroadcastManager.getInstance(AppContextHolder.get().getContext()).registerReceiver(mPushEventReceiver, filter);
        }
    }

    /**
     * Routes one push event: "isv" selects the partner map, "internal" selects the internal map,
     * and any other type is dropped. A push is sent both to the listener for its requestId and to
     * the general corpId/appId listener, if either is registered.
     */
    private void dealOnReceivePbpPushEvent(JSONObject jsonObject) {
        String type = jsonObject.getString("type");
        Map<String, String> callbackIdMap = null;
        if (TextUtils.equals(type, "isv")) {
            callbackIdMap = mPartnerCallbackIdMap;
        } else if (TextUtils.equals(type, "internal")) {
            callbackIdMap = mInternalCallbackIdMap;
        }

        if (callbackIdMap == null) {
            RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] onReceive return for type=", type));
            return;
        }

        // A missing appId becomes -1, which matches internal listeners started without an appId:
        // corpId "c1" with no appId gives the key "c1_-1" on both sides.
        long appId = LongParser.parse(jsonObject.getLong("appId"), -1L);
        String corpId = jsonObject.getString("corpId");
        String requestId = jsonObject.getString("requestId");
        // If requestId is empty the three-part key is "", which normally finds nothing, so only
        // the general listener can receive the event.
        String callbackId = callbackIdMap.get(buildListenPushKey(corpId, appId, requestId));
        String defaultCallbackId = callbackIdMap.get(buildListenPushKey(corpId, appId));
        if (TextUtils.isEmpty(callbackId) && TextUtils.isEmpty(defaultCallbackId)) {
            RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] onReceive return for empty callbackId, appId=", appId, ", corpId=", corpId));
            return;
        }

        String event = jsonObject.getString("event");
        String data = jsonObject.getString("data");
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] onReceive event=", event, "; data=", data));

        // The push payload is wrapped with success true and resultType 2; data is passed through
        // as the string taken from the push.
        org.json.JSONObject eventResultJsonObject = new org.json.JSONObject();
        try {
            eventResultJsonObject.put(FIELD_SUCCESS, true);
            eventResultJsonObject.put(FIELD_RESULT_TYPE, RESULT_TYPE_RECEIVE_PUSH);
            eventResultJsonObject.put(FIELD_EVENT, event);
            eventResultJsonObject.put(FIELD_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The per-request callback is served before the general one; each gets the same object and
        // the third argument true, as all streamed results here do.
        if (!TextUtils.isEmpty(callbackId)) {
            success(eventResultJsonObject, callbackId, true);
        }
        if (!TextUtils.isEmpty(defaultCallbackId)) {
            success(eventResultJsonObject, defaultCallbackId, true);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mPushEventReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.get().getContext()).unregisterReceiver(mPushEventReceiver);
            mPushEventReceiver = null;
        }
    }

    /**
     * Sends a resultType 3 stop result, with false as the third argument, to every push-listen
     * callback before both maps are cleared.
     */
    private void onDestroyListenPush() {
        // A set is used so a callback ID stored under several keys, or in both maps, receives only
        // one stop result.
        Set<String> callbackIdSet = new HashSet<>();
        callbackIdSet.addAll(mInternalCallbackIdMap.values());
        callbackIdSet.addAll(mPartnerCallbackIdMap.values());

        Iterator<String> iterator = callbackIdSet.iterator();
        while (iterator.hasNext()) {
            String callbackId = iterator.next();
            if (TextUtils.isEmpty(callbackId)) {
                continue;
            }

            org.json.JSONObject eventResultJsonObject = new org.json.JSONObject();
            try {
                eventResultJsonObject.put(FIELD_RESULT_TYPE, RESULT_TYPE_STOP);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success(eventResultJsonObject, callbackId, false);
        }

        mInternalCallbackIdMap.clear();
        mPartnerCallbackIdMap.clear();
    }

    /**
     * Tells every pending match-rule callback that matching stopped, then removes all tasks tagged
     * with this page's tag in one call.
     */
    private void onDestroyMatchRule() {
        Set<String> callbackIdSet = new HashSet<>();
        callbackIdSet.addAll(mMatchRuleInternalCallbackIdMap.values());
        callbackIdSet.addAll(mMatchRulePartnerCallbackIdMap.values());
        for (String callbackId : callbackIdSet) {
            callbackOnMatchRuleStopped(callbackId);
        }
        mMatchRuleInternalCallbackIdMap.clear();
        mMatchRulePartnerCallbackIdMap.clear();
        SmartWorkInterface.getInterfaceImpl().removeMatchRuleTask(mPageTag);
    }

    @PluginAction(async = true)
    public ActionResponse startMatchRule(final ActionRequest req) {
        return startMatchRule(req, false);
    }

    @PluginAction(async = true)
    public ActionResponse startMatchRuleFromPartner(final ActionRequest req) {
        return startMatchRule(req, true);
    }

    /**
     * Starts position matching for one bizInstId. The page must be in the foreground, and corpId,
     * bizInstId and positionMap are required; appId is required only for partners. Each match is
     * streamed to the request's callback, and the callback ID is stored so stopMatchRule or
     * onDestroy can send the stop code later.
     */
    private ActionResponse startMatchRule(final ActionRequest req, final boolean fromPartner) {
        if (!ActivityUtils.isAppForeground(getContext())) {
            // This path returns error code "10005" when the app is in the background, while
            // componentPunch uses "10002" for the same condition.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("10005", "app in background"));
        }
        final String corpId = getCorpId(req, fromPartner);
        final long appId = getAppId(req, fromPartner);
        final String bizInstId = req.args.optString(FIELD_BIZ_INST_ID);
        String positionMapJson = req.args.optString(FIELD_POSITION_MAP);
        if (TextUtils.isEmpty(corpId) || (fromPartner && appId < 0) || TextUtils.isEmpty(bizInstId) || TextUtils.isEmpty(positionMapJson)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid params"));
        }
        // Entries that cannot be used are dropped during parsing, so a non-empty JSON map whose
        // values are not objects still ends up empty and is rejected here.
        Map<String, PunchComponentPositionModel> positionModelMap = parsePositionMap(JsonUtils3.parse(positionMapJson, Map.class));
        if (positionModelMap.isEmpty()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid params"));
        }
        // A fresh session ID is created per start call and echoed in every match result under
        // positionSessionId, the same argument name that componentPunch reads.
        final String positionSessionId = UUID.randomUUID().toString();
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startMatchRule corpId=", corpId, "; bizInstId=", bizInstId, "; fromPartner=", fromPartner));
        SmartWorkInterface.getInterfaceImpl().addMatchRuleTask(corpId, appId, bizInstId, positionSessionId, mPageTag, positionModelMap, new MatchRuleCallback() {
            @Override
            public void onSuccess(String positionType, Pair<String, PunchComponentPositionModel> positionMatchResult) {
                RuntimeTrace.trace("swork", Plugin.TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startMatchRule onSuccess corpId=", corpId, "; bizInstId=", bizInstId, "; fromPartner=", fromPartner, "; code=", positionType));
                org.json.JSONObject dataJsonObject = new org.json.JSONObject();
                try {
                    dataJsonObject.put(FIELD_CODE, positionType);
                    org.json.JSONObject itemJsonObject = new org.json.JSONObject();
                    itemJsonObject.put(FIELD_POSITION_SESSION_ID, positionSessionId);
                    if (positionMatchResult != null) {
                        itemJsonObject.put(FIELD_POSITION_TYPE, positionMatchResult.first);
                        itemJsonObject.put(FIELD_POSITIONS, positionToString(positionMatchResult.second.positions));
                    }
                    dataJsonObject.put(FIELD_DATA, itemJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Pbp.this.success(dataJsonObject, req.callbackId, true);
            }

            @Override
            public void onException(String code, String msg) {
                RuntimeTrace.trace("swork", Plugin.TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startMatchRule onException corpId=", corpId, "; bizInstId=", bizInstId, "; fromPartner=", fromPartner, "; code=", code, "; reason=", msg));
                // An empty error code from the task is replaced by the numeric code 3 so the page
                // always gets a code.
                if (TextUtils.isEmpty(code)) {
                    Pbp.this.fail(buildErrorResult(3, msg), req.callbackId);
                } else {
                    Pbp.this.fail(buildErrorResult(code, msg), req.callbackId);
                }
            }
        });
        // The callback ID is stored after the task is added; for internal callers appId may be -1,
        // which becomes part of the key, as in "c1_-1_b1".
        if (fromPartner) {
            mMatchRulePartnerCallbackIdMap.put(buildMatchRuleKey(corpId, appId, bizInstId), req.callbackId);
        } else {
            mMatchRuleInternalCallbackIdMap.put(buildMatchRuleKey(corpId, appId, bizInstId), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Keeps only entries whose key is a String and whose value is a parsed JSON structure,
     * converting each value into a PunchComponentPositionModel. A null or empty input gives an
     * empty map, never null.
     */
    private Map<String, PunchComponentPositionModel> parsePositionMap(Map jsonMap) {
        Map<String, PunchComponentPositionModel> positionModelMap = new HashMap<>();
        if (jsonMap == null || jsonMap.isEmpty()) {
            return positionModelMap;
        }
        Set<Map.Entry> entries = jsonMap.entrySet();
        for (Map.Entry entry : entries) {
            if (!(entry instanceof Map.Entry)) {
                continue;
            }
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String && value instanceof JSON) {
                PunchComponentPositionModel positionModel = JsonUtils3.parse((JSON) value, PunchComponentPositionModel.class);
                positionModelMap.put((String) key, positionModel);
            }
        }
        return positionModelMap;
    }

    /**
     * Builds [{positionId, positionName}, ...] from the items; null items are skipped and an empty
     * or null list gives an empty array.
     */
    private org.json.JSONArray positionToString(List<PunchComponentPositionItem> positions) {
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        if (CollectionUtils2.isEmpty(positions)) {
            return jsonArray;
        }
        try {
            for (PunchComponentPositionItem item : positions) {
                if (item == null) {
                    continue;
                }
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put(FIELD_POSITION_ID, item.positionId);
                jsonObject.put(FIELD_POSITION_NAME, item.positionName);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @PluginAction(async = true)
    public ActionResponse stopMatchRule(final ActionRequest req) {
        return stopMatchRule(req, false);
    }

    @PluginAction(async = true)
    public ActionResponse stopMatchRuleFromPartner(final ActionRequest req) {
        return stopMatchRule(req, true);
    }

    /**
     * Removes the matching task, then sends the stop code to the callback stored under the same
     * key that startMatchRule used. It returns OK even when no callback was stored, because
     * callbackOnMatchRuleStopped ignores an empty ID.
     */
    private ActionResponse stopMatchRule(final ActionRequest req, final boolean fromPartner) {
        final String corpId = getCorpId(req, fromPartner);
        long appId = getAppId(req, fromPartner);
        final String bizInstId = req.args.optString(FIELD_BIZ_INST_ID);
        if (TextUtils.isEmpty(corpId) || (fromPartner && appId < 0) || TextUtils.isEmpty(bizInstId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid params"));
        }
        // The task is removed by corpId, appId and bizInstId, not by page tag, so only that one
        // rule stops.
        SmartWorkInterface.getInterfaceImpl().removeMatchRuleTask(corpId, appId, bizInstId);
        String callbackId;
        if (fromPartner) {
            callbackId = mMatchRulePartnerCallbackIdMap.remove(buildMatchRuleKey(corpId, appId, bizInstId));
        } else {
            callbackId = mMatchRuleInternalCallbackIdMap.remove(buildMatchRuleKey(corpId, appId, bizInstId));
        }
        callbackOnMatchRuleStopped(callbackId);
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startMatchRule corpId=", corpId, "; bizInstId=", bizInstId, "; appId=", appId, "; fromPartner=", fromPartner));
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Sends {code: "10002"} through the two-argument success call; an empty or null ID sends
     * nothing.
     */
    private void callbackOnMatchRuleStopped(String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        org.json.JSONObject eventResultJsonObject = new org.json.JSONObject();
        try {
            eventResultJsonObject.put(FIELD_CODE, "10002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        success(eventResultJsonObject, callbackId);
    }

    @PluginAction(async = true)
    public ActionResponse componentPunch(final ActionRequest req) {
        return componentPunch(req, false);
    }

    @PluginAction(async = true)
    public ActionResponse componentPunchFromPartner(final ActionRequest req) {
        return componentPunch(req, true);
    }

    /**
     * Submits one punch. It needs the foreground, corpId, bizInstId, bizCode, positionId, at least
     * one of positionSessionId or faceSessionId, and an extension of at most 1024 characters;
     * appId is required only for partners. The final result and any later pushes for the generated
     * requestId go to the request's callback.
     */
    private ActionResponse componentPunch(final ActionRequest req, final boolean fromPartner) {
        if (!ActivityUtils.isAppForeground(getContext())) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("10002", "app in background"));
        }
        final String corpId = getCorpId(req, fromPartner);
        final long appId = getAppId(req, fromPartner);
        final String bizInstId = req.args.optString(FIELD_BIZ_INST_ID);
        final String bizCode = req.args.optString(FIELD_BIZ_CODE);
        final String positionSessionId = req.args.optString(FIELD_POSITION_SESSION_ID);
        final String faceSessionId = req.args.optString(FIELD_FACE_SESSION_ID);
        final String positionId = req.args.optString(FIELD_POSITION_ID);
        final String extension = req.args.optString(FIELD_EXTENSION);
        // Either session ID is enough: positionSessionId "" with faceSessionId "f1" passes, while
        // both empty is rejected.
        boolean invalid = TextUtils.isEmpty(corpId) || (fromPartner && appId < 0) || TextUtils.isEmpty(bizInstId) || TextUtils.isEmpty(bizCode) || (TextUtils.isEmpty(positionSessionId) && TextUtils.isEmpty(faceSessionId)) || TextUtils.isEmpty(positionId) || (extension != null && extension.length() > MAX_EXTENSION_LENGTH);
        if (invalid) {
            RuntimeTrace.trace("swork", TAG, "[Plugin] [Pbp] componentPunch return for invalid params");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid params"));
        }
        // The random requestId is sent with the punch and later forms the per-request push key, so
        // pushes for this punch can be routed back to this callback.
        final String requestId = UUID.randomUUID().toString();
        String punchSource;
        // Partners always punch as "isv"; internal callers may name a source, with "internal" as
        // the default. These two strings are also the push types that dealOnReceivePbpPushEvent
        // uses to choose a map.
        if (fromPartner) {
            punchSource = "isv";
        } else {
            punchSource = req.args.optString(FIELD_PUNCH_SOURCE);
        }
        if (TextUtils.isEmpty(punchSource)) {
            punchSource = "internal";
        }
        final PunchComponentRequest punchComponentRequest = new PunchComponentRequest();
        punchComponentRequest.bizInstId = bizInstId;
        punchComponentRequest.bizCode = bizCode;
        punchComponentRequest.corpId = corpId;
        punchComponentRequest.requestId = requestId;
        punchComponentRequest.punchSource = punchSource;
        punchComponentRequest.appId = appId;
        punchComponentRequest.bizContext = new HashMap<>();
        // The page's extension string travels to the task inside bizContext under "isvExtension".
        punchComponentRequest.bizContext.put("isvExtension", extension);
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] addComponentPunchTask corpId=", corpId, "; bizInstId=", bizInstId, "; appId=", appId));
        SmartWorkInterface.getInterfaceImpl().addComponentPunchTask(punchComponentRequest, positionSessionId, faceSessionId, positionId, new Callback<PunchComponentResult>() {

            @Override
            public void onProgress(PunchComponentResult punchComponentResult, final int i) {
            }

            @Override
            public void onSuccess(PunchComponentResult punchComponentResult) {
                RuntimeTrace.trace("swork", Plugin.TAG, CommonUtils.getAppendString("[Plugin] [Pbp] addComponentPunchTask onSuccess and startListen corpId=", corpId, "; bizInstId=", bizInstId, "; appId=", appId));
                onComponentPunchSuccess(req, punchComponentRequest, punchComponentResult, fromPartner);
            }

            @Override
            public void onException(String code, String msg) {
                RuntimeTrace.trace("swork", Plugin.TAG, CommonUtils.getAppendString("[Plugin] [Pbp] addComponentPunchTask onException corpId=", corpId, "; bizInstId=", bizInstId, "; appId=", appId, "; code=", code, "; reason=", msg));
                if (TextUtils.isEmpty(code)) {
                    Pbp.this.fail(buildErrorResult(3, msg), req.callbackId);
                } else {
                    Pbp.this.fail(buildErrorResult(code, msg), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Turns the task result into the page response. A null result gives {success: false}, and a
     * failed result adds code and message. Only a successful result registers the per-request
     * listener, and the event "pbp_punch_result" is sent only when a punch result model is
     * present.
     */
    private void onComponentPunchSuccess(ActionRequest req, PunchComponentRequest punchComponentRequest, PunchComponentResult punchComponentResult, boolean fromPartner) {
        if (req == null || punchComponentRequest == null) {
            return;
        }
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            if (punchComponentResult == null) {
                jsonObject.put(FIELD_SUCCESS, false);
                success(jsonObject, req.callbackId);
                return;
            }
            // The result's success field is parsed with false as the default, so a missing or
            // unparsable value counts as a failed punch.
            boolean success = LongParser.parse(punchComponentResult.success, false);
            if (!success) {
                jsonObject.put(FIELD_SUCCESS, false);
                jsonObject.put(FIELD_CODE, punchComponentResult.code);
                jsonObject.put(FIELD_MESSAGE, punchComponentResult.message);
                success(jsonObject, req.callbackId);
                return;
            }
            // The listener is registered before the result is sent, so a push for this requestId
            // that follows the result finds the callback.
            startListenEventFromSuccessComponentPunch(req, punchComponentRequest, fromPartner);

            if (punchComponentResult.punchResultModel != null) {
                jsonObject.put(FIELD_SUCCESS, true);
                org.json.JSONObject dataJsonObject = new org.json.JSONObject();
                dataJsonObject.put(FIELD_SUCCESS, success);
                dataJsonObject.put(FIELD_CODE, punchComponentResult.code);
                dataJsonObject.put(FIELD_MESSAGE, punchComponentResult.message);
                org.json.JSONObject punchResultObject = new org.json.JSONObject();
                punchResultObject.put(FIELD_REQUEST_ID, punchComponentResult.punchResultModel.requestId);
                punchResultObject.put(FIELD_PUNCH_RECORD_ID, punchComponentResult.punchResultModel.punchRecordId);
                punchResultObject.put(FIELD_EXTENSION, punchComponentResult.punchResultModel.extension);
                dataJsonObject.put(FIELD_PUNCH_RESULT_DATA_MODEL, punchResultObject);

                jsonObject.put(FIELD_EVENT, "pbp_punch_result");
                // The inner object is sent as a JSON string under data, the same shape that push
                // events use for their data field.
                jsonObject.put(FIELD_DATA, dataJsonObject.toString());
                success(jsonObject, req.callbackId, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打卡成功后自动监听push
     */
    private void startListenEventFromSuccessComponentPunch(final ActionRequest req, final PunchComponentRequest punchComponentRequest, final boolean fromPartner) {
        // corpId, appId and requestId are always set by componentPunch, so this branch only
        // catches unexpected callers; in debug mode it throws so the problem shows at once.
        if (TextUtils.isEmpty(punchComponentRequest.corpId) || punchComponentRequest.appId == null || TextUtils.isEmpty(punchComponentRequest.requestId)) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("invalid params when start listen event!");
            }
            fail(buildErrorResult(2, "invalid params"), req.callbackId);
            return;
        }
        // Builds "corpId_appId_requestId", for example "c1_42_r9", the key
        // dealOnReceivePbpPushEvent looks up when a push carries requestId "r9".
        long appId = LongParser.parse(punchComponentRequest.appId, -1L);
        String key = buildListenPushKey(punchComponentRequest.corpId, appId, punchComponentRequest.requestId);
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startListenEventFromSuccessComponentPunch key=", key));
        if (fromPartner) {
            mPartnerCallbackIdMap.put(key, req.callbackId);
        } else {
            mInternalCallbackIdMap.put(key, req.callbackId);
        }
    }

    @PluginAction(async = true)
    public ActionResponse startListenEventFromPartner(final ActionRequest req) {
        startListenEvent(req, true);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse startListenEvent(final ActionRequest req) {
        startListenEvent(req, false);
        return ActionResponse.furtherResponse();
    }

    /**
     * Registers a general push listener for corpId and appId; for internal callers a missing appId
     * is allowed and becomes -1. Only one listener per key is kept, and a second start fails with
     * "10000" while the first stays registered.
     */
    private void startListenEvent(final ActionRequest req, final boolean fromPartner) {
        String corpId = getCorpId(req, fromPartner);
        if (TextUtils.isEmpty(corpId)) {
            fail(buildErrorResult(2, "invalid params"), req.callbackId);
            return;
        }

        long appId = getAppId(req, fromPartner);
        if (fromPartner && appId < 0) {
            fail(buildErrorResult(2, "invalid params"), req.callbackId);
            return;
        }
        String key = buildListenPushKey(corpId, appId);
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] startListen key=", key));
        Map<String, String> callbackIdMap = fromPartner ? mPartnerCallbackIdMap : mInternalCallbackIdMap;
        if (!TextUtils.isEmpty(callbackIdMap.get(key))) {
            fail(buildErrorResult("10000", "has been started listen"), req.callbackId);
            return;
        }
        // After storing the ID, a resultType 1 acknowledgement with true as the third argument
        // confirms to the page that listening began.
        callbackIdMap.put(key, req.callbackId);
        org.json.JSONObject eventResultJsonObject = new org.json.JSONObject();
        try {
            eventResultJsonObject.put(FIELD_RESULT_TYPE, RESULT_TYPE_CALL_JSAPI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        success(eventResultJsonObject, req.callbackId, true);
    }

    @PluginAction(async = false)
    public ActionResponse stopListenEventFromPartner(final ActionRequest req) {
        return stopListenEvent(req, true);
    }

    @PluginAction(async = false)
    public ActionResponse stopListenEvent(final ActionRequest req) {
        return stopListenEvent(req, false);
    }

    /**
     * Removes only the general "corpId_appId" listener; listeners added per requestId after a
     * punch stay until onDestroy. The stopped callback gets resultType 3 with false, and the
     * action returns OK whether or not anything was registered.
     */
    private ActionResponse stopListenEvent(final ActionRequest req, final boolean fromPartner) {
        // No validation is done: an empty corpId gives the key "", which matches no stored
        // listener.
        String key = buildListenPushKey(getCorpId(req, fromPartner), getAppId(req, fromPartner));
        Map<String, String> callbackIdMap = fromPartner ? mPartnerCallbackIdMap : mInternalCallbackIdMap;
        String callbackId = callbackIdMap.remove(key);
        if (!TextUtils.isEmpty(callbackId)) {
            org.json.JSONObject eventResultJsonObject = new org.json.JSONObject();
            try {
                eventResultJsonObject.put(FIELD_RESULT_TYPE, RESULT_TYPE_STOP);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success(eventResultJsonObject, callbackId, false);
        }
        RuntimeTrace.trace("swork", TAG, CommonUtils.getAppendString("[Plugin] [Pbp] stopListenEvent key=", key));
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Internal callers always read corpId from the arguments. Partners prefer appInfo, then
     * miniAppInfo, and read the argument only when both infos are null; an empty value in a
     * present info object therefore yields an empty corpId.
     */
    private String getCorpId(ActionRequest req, boolean fromPartner) {
        String corpId;
        if (fromPartner) {
            corpId = null;
            if (req.appInfo != null) {
                corpId = req.appInfo.corpId;
            }
            if (TextUtils.isEmpty(corpId) && req.miniAppInfo != null) {
                corpId = req.miniAppInfo.corpId;
            }
            if (TextUtils.isEmpty(corpId) && req.appInfo == null && req.miniAppInfo == null) {
                corpId = req.args.optString(FIELD_CORP_ID);
            }
        } else {
            corpId = req.args.optString(FIELD_CORP_ID);
        }
        return corpId;
    }

    /**
     * Follows the same source order as getCorpId, reading micrpAppId from miniAppInfo. Any missing
     * or non-numeric value becomes -1, which partner actions reject.
     */
    private long getAppId(ActionRequest req, boolean fromPartner) {
        String appIdStr;
        if (fromPartner) {
            appIdStr = null;
            if (req.appInfo != null) {
                appIdStr = req.appInfo.appId;
            }
            if (TextUtils.isEmpty(appIdStr) && req.miniAppInfo != null) {
                appIdStr = req.miniAppInfo.micrpAppId;
            }
            if (TextUtils.isEmpty(appIdStr) && req.appInfo == null && req.miniAppInfo == null) {
                appIdStr = req.args.optString(FIELD_APP_ID);
            }
        } else {
            appIdStr = req.args.optString(FIELD_APP_ID);
        }
        return LongParser.parse(appIdStr, -1L);
    }

    /**
     * Key of a general push listener, such as "c1_42"; an empty corpId gives "", so such listeners
     * share one key that pushes with an empty corpId also produce.
     */
    private String buildListenPushKey(String corpId, long appId) {
        if (TextUtils.isEmpty(corpId)) {
            return "";
        }
        return CommonUtils.getAppendString(corpId, "_", appId);
    }

    /**
     * Key of a per-punch push listener, such as "c1_42_r9"; an empty corpId or requestId gives "".
     */
    private String buildListenPushKey(String corpId, long appId, String requestId) {
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(requestId)) {
            return "";
        }
        return CommonUtils.getAppendString(corpId, "_", appId, "_", requestId);
    }

    /**
     * Key for match-rule callbacks, such as "c1_42_b1"; it has the same shape as the per-request
     * push key but lives in separate maps, so the two never collide.
     */
    private String buildMatchRuleKey(String corpId, long appId, String bizInstId) {
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(bizInstId)) {
            return "";
        }
        return CommonUtils.getAppendString(corpId, "_", appId, "_", bizInstId);
    }
}
