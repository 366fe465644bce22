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

import java.util.Map;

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
