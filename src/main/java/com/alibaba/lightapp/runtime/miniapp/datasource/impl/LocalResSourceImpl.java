/*
 * Stores LocalResModel records in table tb_lightapp_mini_local_res through the mDBManager and
 * database name inherited from AbsDataSource, converting each model to and from LocalResEntry.
 * insert compiles and runs an insert statement, delele removes rows by local id, and the two
 * queries fetch one record by local id or by file path using the where clauses in SQL. An empty
 * database name makes insert return false and makes both queries return null.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.miniapp.datasource.LocalResSource;
import com.alibaba.lightapp.runtime.miniapp.datasource.entry.LocalResEntry;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import taurus.StringUtils2;

public class LocalResSourceImpl extends AbsDataSource implements LocalResSource {

    public static final String DATASOURCE_NAME = "LocalResSourceImpl";

    private static final String TAG = "LocalResSourceImpl";

    @Override
    public boolean insert(LocalResModel localResModel) {

        if (null == localResModel) {
            return false;
        }

        SQLiteStatement stmt = null;
        boolean inserted = false;

        String dbName = getDatabaseName();

        if (TextUtils.isEmpty(dbName)) {
            return false;
        }

        // The insert statement is generated from the LocalResEntry class, and a LocalResEntry
        // built from the model binds its values into it.
        try {
            stmt = mDBManager
                    .compileStatement(
                            dbName,
                            LocalResEntry.class,
                            DatabaseUtils.getInsertStatement(
                                    LocalResEntry.class,
                                    "tb_lightapp_mini_local_res"));
            LocalResEntry dbLocalResEntry = LocalResEntry.toDBEntry(localResModel);
            // toDBEntry may return null; then nothing is executed and insert returns false without
            // any error.
            if (dbLocalResEntry != null) {
                dbLocalResEntry.bindArgs(stmt);
                stmt.execute();
                stmt.clearBindings();
                inserted = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MiniLogger.traceData(TAG, "insert fail", "localResModel.id", localResModel == null ? "[null]" : localResModel.localId, e.getMessage());
            // In non-release running modes any failure is rethrown wrapped in RuntimeException. In
            // release mode it is only printed and logged through MiniLogger, and insert returns
            // false.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new RuntimeException(e);
            }
        } finally {
            // Closed in finally, so the statement is released on success, on a logged failure and
            // on the rethrow path alike.
            if (stmt != null) {
                stmt.close();
            }
        }

        return inserted;

    }

    @Override
    public void delele(String localId) {

        // The id is bound as a where argument rather than spliced into the SQL text. Every row
        // whose local_id equals it is deleted, and no row count is returned.
        String[] whereArgs = new String[]{localId};

        mDBManager.delete(
                getDatabaseName(),
                LocalResEntry.class,
                "tb_lightapp_mini_local_res",
                SQL.WHERE_BY_LOCAL_ID,
                whereArgs
        );
    }


    @Override
    public LocalResModel queryByLocalId(String localId) {

        final String dbName = getDatabaseName();

        if (TextUtils.isEmpty(dbName)) {
            return null;
        }

        LocalResModel model = null;
        Cursor cursor = mDBManager.query(dbName,
                LocalResEntry.class,
                "tb_lightapp_mini_local_res",
                DatabaseUtils.getColumnNames(LocalResEntry.class),
                SQL.WHERE_BY_LOCAL_ID,
                new String[]{localId},
                null,
                null);
        if (cursor != null) {
            try {
                // Only the first matching row is read, and any further rows with the same local id
                // are ignored; no match leaves model null.
                if (cursor.moveToNext()) {
                    LocalResEntry dbLocalResEntry = new LocalResEntry();
                    dbLocalResEntry.fillWithCursor(cursor);
                    model = LocalResEntry.fromDBEntry(dbLocalResEntry);
                }
            } finally {
                // Closing in finally releases the cursor even when filling or converting the entry
                // throws.
                cursor.close();
            }
        }

        return model;
    }

    @Override
    public LocalResModel queryByFilePath(String filePath) {

        final String dbName = getDatabaseName();

        if (TextUtils.isEmpty(dbName)) {
            return null;
        }

        LocalResModel model = null;
        Cursor cursor = mDBManager.query(dbName,
                LocalResEntry.class,
                "tb_lightapp_mini_local_res",
                DatabaseUtils.getColumnNames(LocalResEntry.class),
                SQL.WHERE_BY_FILE_PATH,
                new String[]{filePath},
                null,
                null);
        if (cursor != null) {
            try {
                // Same single-row rule as queryByLocalId, matched on file_path instead.
                if (cursor.moveToNext()) {
                    LocalResEntry dbLocalResEntry = new LocalResEntry();
                    dbLocalResEntry.fillWithCursor(cursor);
                    model = LocalResEntry.fromDBEntry(dbLocalResEntry);
                }
            } finally {
                cursor.close();
            }
        }

        return model;
    }

    /**
     * Each where clause pairs a column name with one ? placeholder, which is filled from the
     * single-element argument array the callers pass.
     */
    static final class SQL {
        private SQL() {
        }

        public static final String WHERE_BY_LOCAL_ID =
                StringUtils2.join(new String[]{"local_id", " = ? "});

        public static final String WHERE_BY_FILE_PATH =
                StringUtils2.join(new String[]{"file_path", " = ? "});
    }
}
