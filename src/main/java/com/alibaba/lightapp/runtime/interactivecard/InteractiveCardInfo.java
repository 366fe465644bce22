/*
 * Flat data holder that serializes card state to JSON under the key names in the JSONField
 * annotations, not the Java field names. The static factory fills it from an InteractiveCardData.
 */
package com.alibaba.lightapp.runtime.interactivecard;

import com.alibaba.fastjson.annotation.JSONField;

import taurus.InteractiveCardData;

public class InteractiveCardInfo {
    /**
     * Identifiers and version are primitives. An unset instance serializes them as 0.
     */
    @JSONField(name = "cardInstanceId")
    public long mCardId;
    @JSONField(name = "miniAppId")
    public String mAppId;
    @JSONField(name = "widgetName")
    public String mWidgetName;
    /**
     * 卡片全局存储的共享卡片数据（key：cardKey）
     */
    @JSONField(name = "cardData")
    public String mData;
    /**
     * 卡片全局存储的非共享卡片数据（key：cardUserKey）
     */
    @JSONField(name = "privateCardData")
    public String mPrivateData;
    @JSONField(name = "version")
    public long mCardVersion;
    /**
     * This field and mLocalData2 hold the same value under two JSON keys, localCardData and
     * localData, so consumers reading either key get it.
     */
    @JSONField(name = "localCardData")
    public String mLocalData;
    @JSONField(name = "localData")
    public String mLocalData2;
    /**
     * Typed as Object, so fastjson serializes whatever structure the source returns.
     */
    @JSONField(name = "pullConfigModel")
    public Object mPullConfigModel;
    @JSONField(name = "uniqKeyMetaList")
    public Object mUniqKeyMetaList;
    @JSONField(name = "context")
    public Object mContext;

    /**
     * A null argument still yields a non-null instance with every field at its default: 0 for the
     * longs and null for the rest.
     */
    public static InteractiveCardInfo toInteractiveCardInfo(InteractiveCardData interactiveCardData) {
        InteractiveCardInfo interactiveCardInfo = new InteractiveCardInfo();
        if (null != interactiveCardData) {
            interactiveCardInfo.mCardId = interactiveCardData.getCardId();
            interactiveCardInfo.mAppId = interactiveCardData.getAppId();
            interactiveCardInfo.mWidgetName = interactiveCardData.getWidgetName();
            interactiveCardInfo.mData = interactiveCardData.getData();
            interactiveCardInfo.mPrivateData = interactiveCardData.getPrivateData();
            interactiveCardInfo.mCardVersion = interactiveCardData.getCardVersion();
            // 本地数据同时写入两个字段
            interactiveCardInfo.mLocalData = interactiveCardData.getLocalData();
            interactiveCardInfo.mLocalData2 = interactiveCardData.getLocalData();
            interactiveCardInfo.mPullConfigModel = interactiveCardData.getPullConfigModel();
            interactiveCardInfo.mUniqKeyMetaList = interactiveCardData.getUniqueKeyMetaList();
            interactiveCardInfo.mContext = interactiveCardData.getContext();
        }
        return interactiveCardInfo;
    }
}
