/*
 * A request for one interactive card: its id, the context it is shown in, the platform it is
 * rendered for, whether its dynamic data is to be refreshed, the card already known locally, and
 * for the v3 service the space it lives in (organization, space id, type and context).
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwIcRuntimeContextModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDetailReqModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.CardInfo;

public class CardRequestObject {

    public long cardInstanceId;
    public Map<String, String> context;
    public String platform;
    public boolean refreshDynamicData;
    public CardInfo mCardInfo;
    public long orgId;
    public String spaceId;
    public Integer spaceTypeCode;
    public Map<String, String> spaceContext;

    /** A request whose context carries the card's unique id and business type, when given. */
    public static CardRequestObject createObject(long cardInstanceId, String uniqueId, String bizType) {
        CardRequestObject object = new CardRequestObject();
        object.cardInstanceId = cardInstanceId;
        object.context = new HashMap<>();
        if (!TextUtils.isEmpty(uniqueId)) {
            object.context.put("uniqueId", uniqueId);
        }
        if (!TextUtils.isEmpty(bizType)) {
            object.context.put("bizType", bizType);
        }
        return object;
    }

    /** A request with the given context; values are kept as text. */
    public static CardRequestObject createObject(long cardInstanceId, Map<String, ?> context) {
        CardRequestObject object = new CardRequestObject();
        object.cardInstanceId = cardInstanceId;
        object.context = new HashMap<>();
        if (context != null) {
            for (Map.Entry<String, ?> entry : context.entrySet()) {
                object.context.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return object;
    }

    /** True when the request names its space, as the v3 service needs. */
    private boolean isValidV3() {
        return !TextUtils.isEmpty(spaceId) && spaceTypeCode != null;
    }

    /** True when the list is not empty and every request in it can go to the v3 service. */
    public static boolean isValidV3ParamList(List<CardRequestObject> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (CardRequestObject object : list) {
            if (object == null || !object.isValidV3()) {
                return false;
            }
        }
        return true;
    }

    public static List<DwIcRuntimeContextModel> toDwIcRuntimeContextModelList(List<CardRequestObject> list) {
        if (list == null) {
            return null;
        }
        List<DwIcRuntimeContextModel> models = new ArrayList<>(list.size());
        for (CardRequestObject object : list) {
            if (object == null) {
                continue;
            }
            DwIcRuntimeContextModel model = new DwIcRuntimeContextModel();
            model.cardInstanceId = object.cardInstanceId;
            model.orgId = object.orgId;
            model.spaceId = object.spaceId;
            model.spaceTypeCode = object.spaceTypeCode;
            model.spaceContext = object.spaceContext;
            models.add(model);
        }
        return models;
    }

    public static List<InteractiveCardDetailReqModel> toIdlList(List<CardRequestObject> list) {
        if (list == null) {
            return null;
        }
        List<InteractiveCardDetailReqModel> models = new ArrayList<>(list.size());
        for (CardRequestObject object : list) {
            if (object == null) {
                continue;
            }
            InteractiveCardDetailReqModel model = new InteractiveCardDetailReqModel();
            model.cardInstanceId = object.cardInstanceId;
            model.context = object.context;
            models.add(model);
        }
        return models;
    }

    @Override
    public String toString() {
        return "CardRequestObject{cardInstanceId=" + cardInstanceId + ", platform=" + platform + "}";
    }
}
