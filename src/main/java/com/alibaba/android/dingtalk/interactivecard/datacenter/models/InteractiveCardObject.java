/*
 * An interactive card as the card data center keeps it: id and versions (server and local),
 * the business server and mini-app widget that render it, public, private and local data,
 * context, how updates are applied, the dynamic-data pull config, unique keys, creation time,
 * extension and @-mention mapping. fromIdl builds it from the card service's model; update
 * merges a newer server copy into the local one.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.CardInfo;

public class InteractiveCardObject implements CardInfo, Serializable {
    private static final long serialVersionUID = 1L;

    public long cardInstanceId;
    public long version;
    /** The version of the data this client last stored for the card. */
    public long localVersion;
    public String bizServer;
    public String cardData;
    public String privateCardData;
    public String localData;
    public String formatData;
    public int formatStatus;
    public Map<String, String> context;
    public String widgetName;
    public String miniAppId;
    public int updateStrategy;
    public DynamicDataPullConfigObject dynamicDataPullConfigObject;
    public DynamicDataPullConfigObject pullConfigModel;
    public List<String> uniqueKeyList;
    public List<String> uniqKeyMetaList;
    public long createTime;
    public String extension;
    public String atIdMapping;

    public static InteractiveCardObject fromIdl(InteractiveCardModel model) {
        if (model == null) {
            return null;
        }
        InteractiveCardObject object = new InteractiveCardObject();
        object.cardInstanceId = model.cardInstanceId == null ? 0L : model.cardInstanceId;
        object.version = model.version == null ? 0L : model.version;
        object.bizServer = model.bizServer;
        object.cardData = model.cardData;
        object.privateCardData = model.privateCardData;
        object.context = model.context;
        object.widgetName = model.widgetName;
        object.miniAppId = model.miniAppId;
        object.updateStrategy = model.updateStrategy == null ? 0 : model.updateStrategy;
        object.dynamicDataPullConfigObject = DynamicDataPullConfigObject.formIdl(model.pullConfigModel);
        object.pullConfigModel = object.dynamicDataPullConfigObject;
        object.uniqueKeyList = model.uniqueKeyList;
        object.uniqKeyMetaList = model.uniqKeyMetaList;
        object.createTime = model.createTime == null ? 0L : model.createTime;
        object.extension = model.extension;
        object.atIdMapping = model.atIdMapping;
        return object;
    }

    /** Converts each model; null models are skipped and a null list gives null. */
    public static List<InteractiveCardObject> fromIdl(List<InteractiveCardModel> models) {
        if (models == null) {
            return null;
        }
        List<InteractiveCardObject> list = new ArrayList<>(models.size());
        for (InteractiveCardModel model : models) {
            InteractiveCardObject object = fromIdl(model);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    /** A copy of the card that can be changed without touching the original. */
    public static InteractiveCardObject cloneInteractiveCardObject(InteractiveCardObject source) {
        if (source == null) {
            return null;
        }
        InteractiveCardObject copy = new InteractiveCardObject();
        copy.cardInstanceId = source.cardInstanceId;
        copy.version = source.version;
        copy.localVersion = source.localVersion;
        copy.bizServer = source.bizServer;
        copy.cardData = source.cardData;
        copy.privateCardData = source.privateCardData;
        copy.localData = source.localData;
        copy.formatData = source.formatData;
        copy.formatStatus = source.formatStatus;
        copy.context = source.context == null ? null : new HashMap<>(source.context);
        copy.widgetName = source.widgetName;
        copy.miniAppId = source.miniAppId;
        copy.updateStrategy = source.updateStrategy;
        copy.dynamicDataPullConfigObject = source.dynamicDataPullConfigObject;
        copy.pullConfigModel = source.pullConfigModel;
        copy.uniqueKeyList = source.uniqueKeyList == null ? null : new ArrayList<>(source.uniqueKeyList);
        copy.uniqKeyMetaList = source.uniqKeyMetaList == null ? null : new ArrayList<>(source.uniqKeyMetaList);
        copy.createTime = source.createTime;
        copy.extension = source.extension;
        copy.atIdMapping = source.atIdMapping;
        return copy;
    }

    /**
     * Applies a server copy to the locally stored card: an older server copy changes nothing; a
     * newer (or equal) one replaces the card's server data while keeping what only this client
     * knows (local data and local version). Returns whether the local card was changed.
     */
    public static boolean update(InteractiveCardObject local, InteractiveCardObject remote) {
        if (local == null || remote == null || remote.version < local.version) {
            return false;
        }
        local.cardInstanceId = remote.cardInstanceId;
        local.version = remote.version;
        local.bizServer = remote.bizServer;
        local.cardData = remote.cardData;
        local.privateCardData = remote.privateCardData;
        local.formatData = remote.formatData;
        local.formatStatus = remote.formatStatus;
        local.context = remote.context;
        local.widgetName = remote.widgetName;
        local.miniAppId = remote.miniAppId;
        local.updateStrategy = remote.updateStrategy;
        local.dynamicDataPullConfigObject = remote.dynamicDataPullConfigObject;
        local.pullConfigModel = remote.pullConfigModel;
        local.uniqueKeyList = remote.uniqueKeyList;
        local.uniqKeyMetaList = remote.uniqKeyMetaList;
        local.createTime = remote.createTime;
        local.extension = remote.extension;
        local.atIdMapping = remote.atIdMapping;
        return true;
    }

    @Override
    public long getCardId() {
        return cardInstanceId;
    }

    @Override
    public long getCardVersion() {
        return version;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getAppId(String platform) {
        return miniAppId;
    }

    @Override
    public String getWidgetName(String platform) {
        return widgetName;
    }

    @Override
    public String getAppId() {
        return miniAppId;
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public Object getPullConfigModel() {
        return pullConfigModel;
    }

    @Override
    public Object getUniqueKeyMetaList() {
        return uniqKeyMetaList;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public String getData() {
        return cardData;
    }

    @Override
    public String getPrivateData() {
        return privateCardData;
    }

    @Override
    public String getLocalData() {
        return localData;
    }

    @Override
    public String getFormatData() {
        return formatData;
    }

    @Override
    public int getFormatStatus() {
        return formatStatus;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getAtIdMapping() {
        return atIdMapping;
    }

    @Override
    public String toString() {
        return "InteractiveCardObject{cardInstanceId=" + cardInstanceId + ", version=" + version
                + ", widgetName=" + widgetName + "}";
    }
}
