/*
 * A user's action on an interactive card: the card, the action's context (JSON), whether the
 * page waits for the answer (sync) with the texts shown while it runs and when it succeeded, the
 * key under which its running state is kept, and for the v3 service the card's space.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwIcRuntimeContextModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwUserInteractionReq;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.UserInteractionModel;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import taurus.CardActionParams;

public class UserInteractionObject {

    public long cardInstanceId;
    public String context;
    public boolean sync;
    public String beginActionText;
    public String successActionText;
    public String requestStatusKey;
    public long orgId;
    public String spaceId;
    public Integer spaceTypeCode;
    public Map<String, String> spaceContext;

    public boolean isSync() {
        return sync;
    }

    public static boolean isValidV3Param(UserInteractionObject object) {
        return object != null && !TextUtils.isEmpty(object.spaceId) && object.spaceTypeCode != null;
    }

    public static DwUserInteractionReq toDwUserInteractionReq(UserInteractionObject object) {
        if (object == null) {
            return null;
        }
        DwIcRuntimeContextModel runtime = new DwIcRuntimeContextModel();
        runtime.cardInstanceId = object.cardInstanceId;
        runtime.orgId = object.orgId;
        runtime.spaceId = object.spaceId;
        runtime.spaceTypeCode = object.spaceTypeCode;
        runtime.spaceContext = object.spaceContext;
        DwUserInteractionReq req = new DwUserInteractionReq();
        req.cardInstanceId = object.cardInstanceId;
        req.dwRuntimeContext = runtime;
        req.context = object.context;
        return req;
    }

    /**
     * The interaction a card page asked for (CardDataCenter.parseInteraction) for the card of the request:
     * the action's type, id and data become the context JSON under the names the page gave them; the
     * request's org and space go along for the v3 service. Whether an action is sync is not carried by the
     * page's data in the tree, so it stays false (no begin / success toast).
     */
    public static UserInteractionObject transFromParam(CardActionParams params, CardRequestObject request) {
        if (params == null) {
            return null;
        }
        UserInteractionObject object = new UserInteractionObject();
        object.cardInstanceId = params.cardId;
        JSONObject context = new JSONObject();
        context.put("actionType", params.actionType);
        context.put("actionId", params.actionId);
        if (params.actionData != null) {
            context.put("actionData", JSONObject.parseObject(params.actionData));
        }
        object.context = context.toJSONString();
        object.requestStatusKey = params.requestStatusKey;
        object.beginActionText = params.beginActionText;
        object.successActionText = params.successActionText;
        if (request != null) {
            object.orgId = request.orgId;
            object.spaceId = request.spaceId;
            object.spaceTypeCode = request.spaceTypeCode;
            object.spaceContext = request.spaceContext;
        }
        return object;
    }

    public static UserInteractionModel toIdl(UserInteractionObject object) {
        if (object == null) {
            return null;
        }
        UserInteractionModel model = new UserInteractionModel();
        model.cardInstanceId = object.cardInstanceId;
        model.context = object.context;
        return model;
    }
}
