/*
 * Base of the app's local data stores: gives them the shared DBManager and the name of the
 * logged-in account's database ("<openId>.db"), and the sort directions used in their queries.
 * Each store has a name (its class name unless it gives one) and closes its compiled statements
 * through closeSQLiteStatement.
 */
package com.alibaba.android.dingtalkbase.db;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.auth.AuthService;

public abstract class AbsDataSource {

    public enum OrderBy {
        ASC("ASC"),
        DESC("DESC");

        private final String keyValue;

        OrderBy(String keyValue) {
            this.keyValue = keyValue;
        }

        /** The SQL keyword of the direction. */
        public String keyValue() {
            return keyValue;
        }
    }

    protected final DBManager mDBManager = DBManager.getInstance();

    /** The database of the logged-in account. */
    public static String getDingTalkDatabaseNameV2() {
        return AuthService.getInstance().getOpenId() + ".db";
    }

    /** The database this store works in; the logged-in account's by default. */
    public String getDatabaseName() {
        return getDingTalkDatabaseNameV2();
    }

    /** The store's name. */
    public String getDataSourceName() {
        return getClass().getSimpleName();
    }

    /** Closes a compiled statement; null is ignored. */
    protected void closeSQLiteStatement(SQLiteStatement statement) {
        if (statement != null) {
            statement.close();
        }
    }
}
