/*
 * Stores the permission configuration in table tb_lightapp_mini_permission_config_v2, with rows
 * addressed by local_id. It converts between PermissionConfigModel and PermissionConfigEntryV2 on
 * the way in and out. Each operation first resolves the database name and returns false or null
 * when that name is empty.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.permission.bean.PermissionConfigModel;
import com.alibaba.lightapp.runtime.miniapp.permission.entry.PermissionConfigEntryV2;

import taurus.StringUtils2;

public class MiniAppPermissionDbManager extends AbsDataSource {
    public static final String DATASOURCE_NAME = "MiniAppPermissionData";
    private static final String TAG = "MiniAppPermissionDbManager";
    /**
     * Where clause shared by query and delete; the local id is bound as a string argument.
     */
    private static final String WHERE_BY_LOCAL_ID = StringUtils2.join(new String[]{"local_id", " = ? "});

    /**
     * Returns false for a null model, an empty database name, or a null result from toDBEntry.
     * Exceptions are logged; outside release mode they are rethrown as RuntimeException, and in
     * release mode the result stays false. The statement is closed in finally on every path.
     */
    public boolean insert(PermissionConfigModel permissionConfigModel) {
        if (permissionConfigModel == null) {
            return false;
        }
        SQLiteStatement statement = null;
        String databaseName = getDatabaseName();
        boolean result = false;
        if (TextUtils.isEmpty(databaseName)) {
            return false;
        }
        try {
            statement = mDBManager.compileStatement(databaseName, PermissionConfigEntryV2.class, DatabaseUtils.getReplaceStatement(PermissionConfigEntryV2.class, "tb_lightapp_mini_permission_config_v2"));
            BaseTableEntry permissionConfigEntryV2 = PermissionConfigEntryV2.toDBEntry(permissionConfigModel);
            if (permissionConfigEntryV2 != null) {
                permissionConfigEntryV2.bindArgs(statement);
                statement.execute();
                statement.clearBindings();
                result = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLogger.traceData(TAG, "insert fail", "model", permissionConfigModel != null ? permissionConfigModel.publishTs : "[null]", throwable.getMessage());
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new RuntimeException(throwable);
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return result;
    }
    /**
     * Only the first matching row is converted, and the loop breaks after it. Returns null when
     * there is no row, when the database name is empty, or when the query throws, in which case
     * the exception is logged.
     */
    public PermissionConfigModel queryByLocalId(int localId) {
        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return null;
        }
        Cursor cursor = null;
        PermissionConfigModel result = null;

        try {
            cursor = mDBManager.query(databaseName, PermissionConfigEntryV2.class, "tb_lightapp_mini_permission_config_v2", DatabaseUtils.getColumnNames(PermissionConfigEntryV2.class), WHERE_BY_LOCAL_ID, new String[]
                    {"" + localId}, null, null);
            while (cursor != null && cursor.moveToNext()) {
                PermissionConfigEntryV2 entry = new PermissionConfigEntryV2();
                entry.fillWithCursor(cursor);
                result = PermissionConfigEntryV2.fromDBEntry(entry);
                break;
            }
        } catch (Exception e) {
            MiniLogger.traceData(TAG, "queryByLocalId fail", "localId.", localId, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }



    /**
     * Returns true only when at least one row was removed. Unlike insert and query, exceptions
     * from delete are not caught here and reach the caller.
     */
    public boolean deleteByLocalId(int localId) {
        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return false;
        }
        int count = mDBManager.delete(databaseName, PermissionConfigEntryV2.class, "tb_lightapp_mini_permission_config_v2", WHERE_BY_LOCAL_ID, new String[]
                {localId + ""});
        return count > 0;
    }
}
