/*
 * Plain holder for one card's dynamic business data, together with its pull config, version,
 * request time and local store time. Instances are built from InteractiveCardDynamicDataModel
 * through fromModel or fromModelList, which stamp updateTime with the device's time since boot.
 * copyFrom moves the stored fields from one instance to another.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.DynamicDataPullConfigObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDynamicDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardDynamicData {

    private String uniqueKey;                     // 卡片动态数据存储的Key
    private String dynamicData;                  // 卡片业务动态数据
    private long cardId;

    /**
     * Stays 0 unless a caller sets it; fromModel fills neither this field nor version.
     */
    private long reqTime;
    private long version;
    /**
     * Holds SystemClock.elapsedRealtime values, which restart from zero at boot, so compare this
     * only with values taken during the same boot.
     */
    private long updateTime;            // 存储在本地的时间
    private DynamicDataPullConfigObject pullConfig;     // 周期更新配置

    public void setPullConfig(DynamicDataPullConfigObject pullConfig) {
        this.pullConfig = pullConfig;
    }

    public DynamicDataPullConfigObject getPullConfig() {
        return pullConfig;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getDynamicData() {
        return dynamicData;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }

    @Override
    public String toString() {
        return "CardDynamicDataObject{" +
                "mUniqueKey='" + uniqueKey + '\'' +
                ", mCardId=" + cardId +
                ", mDynamicData='" + dynamicData + '\'' +
                ", mDynamicDataPullConfigObject=" + pullConfig +
                ", mVersion=" + version +
                ", mReqTime=" + reqTime +
                ", mUpdateTime=" + updateTime +
                '}';
    }

    //--------------------------------------------------------------//

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setDynamicData(String dynamicData) {
        this.dynamicData = dynamicData;
    }

    /**
     * Copies every field except uniqueKey, so result keeps its own key. pullConfig is shared by
     * reference, not cloned.
     */
    public static void copyFrom(CardDynamicData result, CardDynamicData source) {
        result.setCardId(source.getCardId());
        result.setDynamicData(source.dynamicData);
        result.setUpdateTime(source.updateTime);
        result.setPullConfig(source.pullConfig);
        result.setReqTime(source.reqTime);
        result.setVersion(source.version);
    }

    public static CardDynamicData fromModel(InteractiveCardDynamicDataModel model) {
        if (null == model) {
            return null;
        }

        CardDynamicData object = new CardDynamicData();
        object.setUniqueKey(model.uniqId);
        object.setCardId(model.cardInstanceId);
        object.setDynamicData(model.dynamicData);
        object.setPullConfig(DynamicDataPullConfigObject.formIdl(model.pullConfigModel));
        object.setUpdateTime(SystemClock.elapsedRealtime());

        return object;
    }

    public static List<CardDynamicData> fromModelList(List<InteractiveCardDynamicDataModel> modelList) {
        // Null or empty input returns the shared immutable empty list, which callers must not add
        // to. Any other input returns a new mutable list.
        if (CollectionUtils3.isEmpty(modelList)) {
            return Collections.emptyList();
        }

        List<CardDynamicData> list = new ArrayList<>();
        for (InteractiveCardDynamicDataModel model : modelList) {
            // Null models are skipped, so three models with one null yield two entries.
            if (null == model) {
                continue;
            }
            CardDynamicData object = fromModel(model);
            if (null != object) {
                list.add(object);
            }
        }

        return list;
    }

}
