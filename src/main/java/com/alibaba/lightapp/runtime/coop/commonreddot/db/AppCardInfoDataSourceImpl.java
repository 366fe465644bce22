/*
 * Stores app card info objects in the tb_app_card_info table of the database named by
 * getDingTalkDatabaseNameV2. AppCardInfoManager uses queryAll to fill its cache at init, replace
 * to save newer versions, and removeAll before a full re-pull. Write methods run inside
 * mDBManager.execInTransaction and report counts through an AtomicInteger, since the Runnable
 * cannot assign a local. An empty database name makes every method return 0 or an empty map.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.CollectionUtils2;
import taurus.Logger3;

public class AppCardInfoDataSourceImpl extends AbsDataSource implements AppCardInfoDataSource {
    private static final String TAG = "AppCardInfoDataSourceImpl";

    @Override
    public int replace(final Collection<AppCardInfoObject> cardInfoObjects) {
        final String dbName = getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(dbName)) {
            Logger3.log("app_badge", TAG, "replace card invalid dbName");
            return 0;
        }
        if (CollectionUtils2.isEmpty(cardInfoObjects)) {
            Logger3.log("app_badge", TAG, "replace card empty list");
            return 0;
        }
        final AtomicInteger result = new AtomicInteger(0);
        mDBManager.execInTransaction(dbName, new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {
                    statement = mDBManager.compileStatement(dbName, EntryAppCardInfo.class, DatabaseUtils.getReplaceStatement(EntryAppCardInfo.class, "tb_app_card_info"));
                    for (AppCardInfoObject object : cardInfoObjects) {
                        if (object == null) {
                            continue;
                        }
                        EntryAppCardInfo entry = EntryAppCardInfo.toEntry(object);
                        if (entry == null) {
                            continue;
                        }
                        entry.bindArgs(statement);
                        statement.execute();
                        // Bindings are cleared after each row so the next entry starts with no
                        // leftover values.
                        statement.clearBindings();
                        Logger3.log("app_badge", TAG, CommonUtils.getAppendString("replace card=", entry.toString()));
                        result.incrementAndGet();
                    }
                } catch (Exception e) {
                    Logger3.log("app_badge", TAG, CommonUtils.getAppendString("replace card error=", CommonUtils.getStackMsg(e)));
                } finally {
                    closeSQLiteStatement(statement);
                }
            }
        }, null);
        return result.get();
    }

    @Override
    public Map<Long, Map<String, AppCardInfoObject>> queryAll() {
        Map<Long, Map<String, AppCardInfoObject>> map = new HashMap<>();
        String dbName = getDingTalkDatabaseNameV2();
        if (TextUtils.isEmpty(dbName)) {
            Logger3.log("app_badge", TAG, "queryAll card invalid dbName");
            return map;
        }
        Cursor cursor = null;
        try {
            cursor = mDBManager.query(dbName, EntryAppCardInfo.class, "tb_app_card_info", EntryAppCardInfo.ALL_COLUMNS, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntryAppCardInfo entry = new EntryAppCardInfo();
                    entry.fillWithCursor(cursor);
                    AppCardInfoObject object = entry.fromEntry();
                    if (object != null) {
                        Map<String, AppCardInfoObject> subMap = map.get(object.bizType);
                        if (subMap == null) {
                            subMap = new HashMap<>();
                            map.put(object.bizType, subMap);
                        }
                        subMap.put(object.appKey, object);
                    }
                }
            }
        } catch (Exception e) {
            Logger3.log("app_badge", TAG, CommonUtils.getAppendString("queryAll card error=", CommonUtils.getStackMsg(e)));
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
            Logger3.log("app_badge", TAG, "removeAll card invalid dbName");
            return 0;
        }
        final AtomicInteger result = new AtomicInteger(0);
        mDBManager.execInTransaction(dbName, new Runnable() {
            @Override
            public void run() {
                result.set(mDBManager.delete(dbName, EntryAppCardInfo.class, "tb_app_card_info", null, null));
            }
        }, null);
        return result.get();
    }
}
