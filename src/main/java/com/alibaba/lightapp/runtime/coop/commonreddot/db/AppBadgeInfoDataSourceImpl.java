/*
 * Stores app badge info objects in the tb_app_badge_info table of the database named by
 * getDingTalkDatabaseNameV2, and supports bulk replace, full load and full delete. Writes run
 * inside mDBManager.execInTransaction, and an AtomicInteger carries the count out of the Runnable
 * to the caller. Every method returns 0 or an empty map when the database name is empty.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.CollectionUtils2;
import taurus.Logger3;

public class AppBadgeInfoDataSourceImpl extends AbsDataSource implements AppBadgeInfoDataSource {
    private static final String TAG = "AppBadgeInfoDataSourceImpl";

    @Override
    public int replace(final Collection<AppBadgeInfoObject> badgeInfoObjects) {
        final String dbName = getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(dbName)) {
            Logger3.log("app_badge", TAG, "replace badge invalid dbName");
            return 0;
        }
        if (CollectionUtils2.isEmpty(badgeInfoObjects)) {
            Logger3.log("app_badge", TAG, "replace badge empty list");
            return 0;
        }
        final AtomicInteger result = new AtomicInteger(0);
        mDBManager.execInTransaction(dbName, new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {
                    statement = mDBManager.compileStatement(dbName, EntryAppBadgeInfo.class, DatabaseUtils.getReplaceStatement(EntryAppBadgeInfo.class, "tb_app_badge_info"));
                    for (AppBadgeInfoObject object : badgeInfoObjects) {
                        if (object == null) {
                            continue;
                        }
                        EntryAppBadgeInfo entry = EntryAppBadgeInfo.toEntry(object);
                        if (entry == null) {
                            continue;
                        }
                        entry.bindArgs(statement);
                        statement.execute();
                        // Clearing the bindings keeps values bound for one row from carrying over
                        // into the next.
                        statement.clearBindings();
                        Logger3.log("app_badge", TAG, CommonUtils.getAppendString("replace badge=", entry.toString()));
                        result.incrementAndGet();
                    }
                } catch (Exception e) {
                    Logger3.log("app_badge", TAG, CommonUtils.getAppendString("replace badge error=", CommonUtils.getStackMsg(e)));
                } finally {
                    closeSQLiteStatement(statement);
                }
            }
        }, null);
        return result.get();
    }

    @Override
    public Map<Long, Map<String, AppBadgeInfoObject>> queryAll() {
        Map<Long, Map<String, AppBadgeInfoObject>> map = new HashMap<>();
        String dbName2 = getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(dbName2)) {
            Logger3.log("app_badge", TAG, "queryAll badge invalid dbName");
            return map;
        }
        Cursor cursor = null;
        try {
            cursor = mDBManager.query(dbName2, EntryAppBadgeInfo.class, "tb_app_badge_info", EntryAppBadgeInfo.ALL_COLUMNS, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntryAppBadgeInfo entry = new EntryAppBadgeInfo();
                    entry.fillWithCursor(cursor);
                    AppBadgeInfoObject object = entry.fromEntry();
                    if (object != null) {
                        Map<String, AppBadgeInfoObject> subMap = map.get(object.bizType);
                        if (subMap == null) {
                            subMap = new HashMap<>();
                            map.put(object.bizType, subMap);
                        }
                        subMap.put(object.appKey, object);
                    }
                }
            }
        } catch (Exception e) {
            Logger3.log("app_badge", TAG, CommonUtils.getAppendString("queryAll badge error=", CommonUtils.getStackMsg(e)));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    @Override
    public int removeAll() {
        final String dbName = getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(dbName)) {
            Logger3.log("app_badge", TAG, "removeAll badge invalid dbName");
            return 0;
        }
        final AtomicInteger result = new AtomicInteger(0);
        mDBManager.execInTransaction(dbName, new Runnable() {
            @Override
            public void run() {
                result.set(mDBManager.delete(dbName, EntryAppBadgeInfo.class, "tb_app_badge_info", null, null));
            }
        }, null);
        return result.get();
    }
}
