/*
 * Maps a card record between the runtime AppCardInfoObject and a row of tb_app_card_info.
 * templateData is stored as it is, and the params map is stored as a JSON string. toEntry and
 * fromEntry are mirror copies of each other. Rows are unique on the pair of bizType and appKey.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import taurus.JsonUtils3;
import taurus.Logger3;

@DBTable(name = EntryAppCardInfo.TABLE_NAME)
public class EntryAppCardInfo extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_app_card_info";

    public static final String COLUMN_BIZ_TYPE = "bizType";
    public static final String COLUMN_APP_KEY = "appKey";
    public static final String COLUMN_TEMPLATE = "templateData";
    public static final String COLUMN_PARAMS = "params";
    public static final String COLUMN_VERSION = "version";

    public static final String[] ALL_COLUMNS = new String[]{
            "_id", COLUMN_BIZ_TYPE, COLUMN_APP_KEY, COLUMN_TEMPLATE, COLUMN_PARAMS, COLUMN_VERSION};

    /**
     * The ":1" and ":2" suffixes join bizType and appKey into one unique two-part index, so there
     * is one row per pair.
     */
    @DBColumn(sort = 1, name = COLUMN_BIZ_TYPE, nullable = false,
            uniqueIndexName = "idx_app_card_info_bizType_appKey:1")
    public long bizType;

    @DBColumn(sort = 2, name = COLUMN_APP_KEY, nullable = false,
            uniqueIndexName = "idx_app_card_info_bizType_appKey:2")
    public String appKey;

    @DBColumn(sort = 3, name = COLUMN_TEMPLATE)
    public String templateData;

    @DBColumn(sort = 4, name = COLUMN_PARAMS)
    public String params;

    @DBColumn(sort = 5, name = COLUMN_VERSION)
    public long version;

    public static EntryAppCardInfo toEntry(AppCardInfoObject cardInfo) {
        // Invalid input gives null, and callers must check for it before they persist.
        if (AppCardInfoObject.isObjectInvalid(cardInfo)) return null;
        EntryAppCardInfo entry = new EntryAppCardInfo();
        entry.bizType = cardInfo.bizType;
        entry.appKey = cardInfo.appKey;
        entry.templateData = cardInfo.templateData;
        // A null params map leaves the column null.
        if (cardInfo.params != null) entry.params = JsonUtils3.toJson(cardInfo.params);
        entry.version = cardInfo.version;
        return entry;
    }

    public AppCardInfoObject fromEntry() {
        AppCardInfoObject cardInfo = new AppCardInfoObject();
        cardInfo.bizType = bizType;
        cardInfo.appKey = appKey;
        cardInfo.templateData = templateData;
        // params is always a non-null map on return, even when the column is empty or holds bad
        // JSON.
        cardInfo.params = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                // A parse failure is logged under the same "app_badge" tag as badges, and the card
                // keeps an empty params map.
                Map paramsMap = JsonUtils3.fromJson(params, Map.class);
                if (paramsMap != null) {
                    cardInfo.params.putAll(paramsMap);
                }
            } catch (Exception e) {
                Logger3.log("app_badge", "", CommonUtils.getAppendString("[Card] fromEntry err=", e.getMessage()));
            }
        }
        cardInfo.version = version;
        return cardInfo;
    }

    @Override
    public String toString() {
        // templateData and params are left out of this text.
        return "EntryAppCardInfo{" +
                "bizType=" + bizType +
                ", appKey='" + appKey + '\'' +
                ", version=" + version +
                '}';
    }
}
