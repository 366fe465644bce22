/*
 * Plain holder for one page record: a URL, the app id it belongs to and its last modification
 * time, with public fields and getters. The string constants are the keys that SQLParam maps to
 * ReferEntry column names.
 */
package com.alibaba.lightapp.runtime.webview.offline.database;

import android.text.TextUtils;

/**
 * 页面信息
 */
public class ReferObject {

    /**
     * Query key for the URL; SQLParam maps it to the "url" column.
     */
    public static final String URL = "url";

    /**
     * Query key for the modification time; it happens to equal the column name "time".
     */
    public static final String LastModifyTime = "time";

    public static final String MINI_APP_ID = "miniAppId";

    /**
     * Refer URL（起始页URL）；对应ReferEntry.url
     */
    public String url;

    /**
     * 所属应用id
     */
    public String miniAppId;

    /**
     * 最后一次修改时间
     */
    public long lastModifyTime;

    public ReferObject() {
    }

    public ReferObject(String url, String miniAppId, long lastModifyTime) {
        this.url = url;
        this.miniAppId = miniAppId;
        this.lastModifyTime = lastModifyTime;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public String getUrl() {
        return url;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    /**
     * A record is valid only when both the app id and the URL are non-null and non-empty; the time
     * is not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.miniAppId) && !TextUtils.isEmpty(this.url);
    }
}
