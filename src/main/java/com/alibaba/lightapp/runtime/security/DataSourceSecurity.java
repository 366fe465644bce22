/*
 * Persists and reads back a per-organization list of strings, the badSoftArray of
 * SecurityCheatListModel, in table tb_security_cheat_list, keyed by corpId. update turns the model
 * into ContentValues and hands them to DBManager.replace, while query selects only the
 * securityCheatList column for one corpId and fromCursor rebuilds a new model from it. Both are
 * reached through one shared instance, and both do nothing when getDingTalkDatabaseNameV2 yields
 * an empty name.
 */
package com.alibaba.lightapp.runtime.security;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DBManager;
import com.alibaba.lightapp.runtime.security.entry.EntrySecurityCheatList;

import taurus.JsonUtils3;
import taurus.StringUtils2;

public class DataSourceSecurity extends AbsDataSource {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static DataSourceSecurity sInstance;

    private DataSourceSecurity() {
    }

    public static DataSourceSecurity getInstance() {
        if (sInstance == null) {
            synchronized (DataSourceSecurity.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new DataSourceSecurity();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 0 without touching the database when the database name or orgId is empty or model is
     * null; otherwise returns whatever DBManager.replace returns.
     */
    public long update(final String orgId, final SecurityCheatListModel model) {
        final String databaseName = this.getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(databaseName)) {
            return 0;
        }
        final ContentValues values = this.buildContentValues(orgId, model);
        if (values == null) {
            return 0;
        }
        return DBManager.getInstance().replace(
                databaseName, EntrySecurityCheatList.class, "tb_security_cheat_list", values);
    }

    /**
     * Returns null for an empty orgId, an empty database name, no matching row, or a row whose
     * stored list is empty.
     */
    public SecurityCheatListModel query(final String orgId) {
        SecurityCheatListModel out = null;
        if (TextUtils.isEmpty(orgId)) {
            return out;
        }
        final String databaseName = this.getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(databaseName)) {
            return out;
        }
        // The limit "1" reads at most one row, and the projection holds only securityCheatList,
        // which fromCursor reads as column 0.
        Cursor cursor = DBManager.getInstance().query(
                databaseName,
                EntrySecurityCheatList.class,
                "tb_security_cheat_list",
                new String[] { "securityCheatList" },
                SQL.WHERE_BY_CORP_ID,
                new String[] { orgId },
                null, "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    out = this.fromCursor(cursor);
                }
            } finally {
                // Closed in finally so the cursor is released even if fromCursor throws.
                cursor.close();
            }
        }
        return out;
    }

    private ContentValues buildContentValues(final String orgId, final SecurityCheatListModel model) {
        if (model == null || TextUtils.isEmpty(orgId)) {
            return null;
        }

        final ContentValues values = new ContentValues();
        values.put("corpId", orgId);
        // Only the list is stored, as text from JsonUtils3.toJsonString; fromCursor parses it back
        // into strings.
        values.put("securityCheatList", JsonUtils3.toJsonString(model.badSoftArray));
        return values;
    }

    private SecurityCheatListModel fromCursor(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (cursor.getColumnCount() <= 0) {
            return null;
        }
        SecurityCheatListModel model = new SecurityCheatListModel();
        // Index 0 is valid only because query projects securityCheatList alone.
        int colIdx = 0;
        String jsonStr = cursor.getString(colIdx);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        model.badSoftArray = JsonUtils3.parseArray(jsonStr, String.class);
        return model;
    }

    final static class SQL {
        /**
         * Joins the column name and the placeholder into the selection whose argument query binds
         * to orgId.
         */
        final static String WHERE_BY_CORP_ID = StringUtils2
                .join(new String[] { "corpId", "=?" });

        private SQL() {

        }
    }
}
