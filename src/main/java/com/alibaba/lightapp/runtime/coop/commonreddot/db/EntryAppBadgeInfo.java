/*
 * Maps a badge record between the runtime AppBadgeInfoObject and a row of tb_app_badge_info.
 * toEntry copies the fields into a new row and writes the extension map as a JSON string.
 * fromEntry builds a fresh object from the row and parses that JSON back into a map. Rows are
 * unique on the pair of bizType and appKey.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import taurus.JsonUtils3;
import taurus.Logger3;

@DBTable(name = EntryAppBadgeInfo.TABLE_NAME)
public class EntryAppBadgeInfo extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_app_badge_info";

    public static final String COLUMN_BIZ_TYPE = "bizType";
    public static final String COLUMN_APP_KEY = "appKey";
    public static final String COLUMN_BADGE_NUM = "badgeNum";
    public static final String COLUMN_BADGE_FLAG = "badgeFlag";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_EXTENSION = "extension";
    public static final String COLUMN_VERSION = "version";

    /**
     * "_id" comes first, then the declared columns in their sort order, so the array covers every
     * column of the row.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            "_id", COLUMN_BIZ_TYPE, COLUMN_APP_KEY, COLUMN_BADGE_NUM, COLUMN_BADGE_FLAG, COLUMN_TYPE, COLUMN_EXTENSION, COLUMN_VERSION};

    /**
     * The ":1" and ":2" suffixes make bizType and appKey the first and second parts of one unique
     * index. A second row with the same pair of values cannot sit beside the first.
     */
    @DBColumn(sort = 1, name = COLUMN_BIZ_TYPE, nullable = false,
            uniqueIndexName = "idx_app_badge_info_bizType_appKey:1")
    public long bizType;

    @DBColumn(sort = 2, name = COLUMN_APP_KEY, nullable = false,
            uniqueIndexName = "idx_app_badge_info_bizType_appKey:2")
    public String appKey;

    @DBColumn(sort = 3, name = COLUMN_BADGE_NUM)
    public long badgeNum;

    @DBColumn(sort = 4, name = COLUMN_BADGE_FLAG)
    public boolean badgeFlag;

    @DBColumn(sort = 5, name = COLUMN_TYPE)
    public long type;

    @DBColumn(sort = 6, name = COLUMN_EXTENSION)
    public String extension;

    @DBColumn(sort = 7, name = COLUMN_VERSION)
    public long version;

    public static EntryAppBadgeInfo toEntry(AppBadgeInfoObject badgeInfo) {
        // Invalid input gives null instead of a row, so callers must check the result before they
        // store it.
        if (AppBadgeInfoObject.isObjectInvalid(badgeInfo)) {
            return null;
        }
        EntryAppBadgeInfo entry = new EntryAppBadgeInfo();
        entry.bizType = badgeInfo.bizType;
        entry.appKey = badgeInfo.appKey;
        entry.badgeNum = badgeInfo.badgeNum;
        entry.badgeFlag = badgeInfo.badgeFlag;
        entry.type = badgeInfo.type;
        // A null extension leaves the column null. Nothing is serialized for it.
        if (badgeInfo.extension != null) {
            entry.extension = JsonUtils3.toJson(badgeInfo.extension);
        }
        entry.version = badgeInfo.version;
        return entry;
    }

    public AppBadgeInfoObject fromEntry() {
        AppBadgeInfoObject badgeInfo = new AppBadgeInfoObject();
        badgeInfo.bizType = bizType;
        badgeInfo.appKey = appKey;
        badgeInfo.badgeNum = badgeNum;
        badgeInfo.badgeFlag = badgeFlag;
        badgeInfo.type = type;
        // The map is always created here. Readers get an empty map, never null, when the column is
        // empty or cannot be parsed.
        badgeInfo.extension = new HashMap<>();
        if (!TextUtils.isEmpty(extension)) {
            try {
                // The JSON is read into a raw Map and copied over unchecked. A parse failure is
                // logged and swallowed, and the badge is still returned with an empty extension.
                Map extensionMap = JsonUtils3.fromJson(extension, Map.class);
                if (extensionMap != null) {
                    badgeInfo.extension.putAll(extensionMap);
                }
            } catch (Exception e) {
                Logger3.log("app_badge", "", CommonUtils.getAppendString("[Badge] fromEntry err=", e.getMessage()));
            }
        }
        badgeInfo.version = version;
        return badgeInfo;
    }

    @Override
    public String toString() {
        // The extension is left out of this text.
        return "EntryAppBadgeInfo{" +
                "bizType=" + bizType +
                ", appKey='" + appKey + '\'' +
                ", badgeNum=" + badgeNum +
                ", badgeFlag=" + badgeFlag +
                ", type=" + type +
                ", version=" + version +
                '}';
    }
}
