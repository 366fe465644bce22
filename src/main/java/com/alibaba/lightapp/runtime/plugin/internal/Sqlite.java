/*
 * Exposes SQLite databases to light-app script calls through three actions: open, executeSql and
 * remove. Each database is keyed by the request URL's host joined to a validated name. open
 * creates or migrates the database with SQLiteOpenHelper and caches the handle with its version in
 * a static map shared by all plugin instances. executeSql needs a prior open of that key at a
 * version no lower than the requested one, and runs a whole statement batch in one transaction.
 * Failures become error responses carrying a numeric code; PluginDbException carries its own code
 * through the helpers.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.StringUtils2;

public class Sqlite extends Plugin {

    /**
     * Shared by every Sqlite instance and guarded by synchronizing on the map itself. Keys come
     * from getDbName, e.g. "app#notes". Each value holds an open handle plus the version read when
     * it was opened.
     */
    private static final HashMap<String, RichSQLiteDatabase> SQLITE_DB_MAP = new HashMap<String, RichSQLiteDatabase>();
    private static final   String TAG                = "sqlite";
    private static final   String OPEN_ANY_WAY       = "openAnyway";
    private static final   String DB                 = "db";
    private static final   String VERSION            = "version";
    private static final   String CREATE_SQLS        = "createSqls";
    private static final  String UPGRADE_SQLS       = "upgradeSqls";
    private static final  String SQL_STMTS        = "sqlStmts";
    private static final   String DB_SIZE            = "dbSize";
    private static final   String SQL                = "sql";
    private static final   String ARGS               = "args";
    private static final   String TYPE               = "type";
    private static final   String RESULT             = "result";
    private static final   String ARRAY              = "array";
    private static final   String ROWS               = "rows";
    private static final  String SCALAR             = "scalar";

    /**
     * The map lock is held for the whole lookup, close and reopen, including getWritableDatabase,
     * so concurrent opens of the same key run one after another and cannot both create a handle.
     */
    @PluginAction
    public ActionResponse open(ActionRequest request) {
        try {
            final String dbOriginalUrl = getOriginalUrl(request.url);
            Uri dbUri = getUri(dbOriginalUrl);
            RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, "open start");
            final String dbName = getDbName(dbUri, request);
            final int dbVersion = getDbVersion(request, dbOriginalUrl);
            // When the request has no openAnyway flag, the feature switch state is the default.
            final boolean openAnyWay = request.args.optBoolean(OPEN_ANY_WAY, getForceOpenDefaultValue());
            int oldDbVersion;
            synchronized (SQLITE_DB_MAP) {
                RichSQLiteDatabase sqliteDb = SQLITE_DB_MAP.get(dbName);
                if (sqliteDb != null) {
                    oldDbVersion = sqliteDb.getVersion();
                    // Example with the switch off: cached version 3, requested 3 hits the cache;
                    // requested 2 without openAnyway gives 10101; requested 2 with openAnyway, or
                    // requested 4, falls through to close and reopen. With the switch on, any
                    // requested version up to 3 hits the cache.
                    if (isHitCacheDb(dbVersion, oldDbVersion)) {
                        return buildOpenSuccessResponse(sqliteDb.getSqliteDatabase().getPath(),
                                request.url, "success, cache hit");
                    } else if (dbVersion <= oldDbVersion && !openAnyWay) {
                        String msg = StringUtils2.concatObjects("version downgrade, version = ", dbVersion, ", oldVersion ", oldDbVersion);
                        return buildErrorResponse(request.url, msg, 10101);
                    } else {
                        // The old handle is closed and unmapped before reopening, so the helper
                        // below sees the file at its stored version and runs onUpgrade or
                        // onDowngrade as needed.
                        sqliteDb.getSqliteDatabase().close();
                        SQLITE_DB_MAP.remove(dbName);
                    }
                }
                Context context = getContext();
                if (context == null) {
                    return buildErrorResponse(request.url, "null context", 3);
                }
                PluginDbHelper dbHelper;
                // The plain helper fails on downgrade and on any failing upgrade statement. The
                // force-open helper only traces both, so the open still succeeds.
                if (!openAnyWay) {
                    dbHelper = new PluginDbHelper(context, dbName, dbVersion, request.args, request.url);
                } else {
                    dbHelper = new ForceOpenPluginDbHelper(context, dbName, dbVersion, request.args, request.url);
                }
                // Creation and migration run here, and their PluginDbExceptions reach the catch
                // below with the helper's error code. SQLiteOpenHelper runs them in a transaction,
                // so a throw leaves the stored version unchanged.
                SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
                // RichSQLiteDatabase reads the version after migration, which is the requested
                // version once the helper has finished.
                SQLITE_DB_MAP.put(dbName, new RichSQLiteDatabase(sqliteDatabase));
                return buildOpenSuccessResponse(sqliteDatabase.getPath(), request.url, "success, new instance");
            }
        } catch (PluginDbException e) {
            return buildErrorResponse(request.url, e.getLocalizedMessage(), e.getErrorCode());
        } catch (Throwable e) {
            return buildErrorResponse(request.url, e.getLocalizedMessage(), 10104);
        }
    }

    private boolean getForceOpenDefaultValue() {
        if (SwitchManager.isFeatureOpen("ra_6027X_force_open_db_android")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the switch on, a cached database at the same or a higher version is reused as is. Off,
     * only an exact version match counts as a hit.
     */
    private boolean isHitCacheDb(int dbVersion, int oldDbVersion) {
        if (SwitchManager.isFeatureOpen("ra_6027X_force_open_db_android")) {
            return dbVersion <= oldDbVersion;
        } else {
            return dbVersion == oldDbVersion;
        }
    }

    @PluginAction
    public ActionResponse executeSql(ActionRequest request) {
        try {
            final String sqlOriginalUrl = getOriginalUrl(request.url);
            Uri dbUri = getUri(sqlOriginalUrl);
            RuntimeTrace.trace("JsApi", sqlOriginalUrl, TAG, "executeSql start");
            final String dbName = getDbName(dbUri, request);
            final int dbVersion = getDbVersion(request, sqlOriginalUrl);
            // Throws if the key was never opened, or if the requested version is above the cached
            // one. In that case the caller must call open with the new version first.
            SQLiteDatabase database;
            // The reference is taken under the map lock and held until the batch ends, so a
            // concurrent open or remove cannot close the handle while it is in use.
            synchronized (SQLITE_DB_MAP) {
                database = getExecDatabase(dbName, dbVersion, sqlOriginalUrl);
                database.acquireReference();
            }
            JSONArray sqlArray;
            try {
                sqlArray = getSqlArray(request);
                // The whole batch shares one transaction. A failure in any statement skips
                // setTransactionSuccessful, so endTransaction rolls back every earlier statement in
                // the batch.
                database.beginTransaction();
            } catch (RuntimeException e) {
                database.releaseReference();
                throw e;
            }
            JSONArray resultArray = new JSONArray();
            try {
                int length = sqlArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject sqlSentence = getSqlObject(sqlArray, i);
                    final String sql = getSql(sqlSentence, i);
                    // The statement type picks both how arguments are converted and whether rows
                    // are returned.
                    boolean isSelect = DatabaseUtils.getSqlStatementType(sql) ==
                            DatabaseUtils.STATEMENT_SELECT;
                    Object[] bindArgs = getBindArgs(sqlSentence, isSelect);
                    if (isSelect) {
                        // Casting is safe because getBindArgs builds a String[] for selects, or
                        // returns null, which also casts.
                        JSONObject rawQueryResultObj = getSelectRetObject(database, sql, (String[]) bindArgs, sqlOriginalUrl);
                        resultArray.put(rawQueryResultObj);
                    } else {
                        exeSql(database, sql, bindArgs, sqlOriginalUrl);
                        JSONObject exeSqlResultObj = new JSONObject();
                        // Non-select statements always report rows 0, not an affected-row count. A
                        // batch of one SELECT and one INSERT yields
                        // [{type:"array",rows:[...]},{type:"scalar",rows:0}].
                        exeSqlResultObj.put(TYPE, SCALAR);
                        exeSqlResultObj.put(ROWS, 0);
                        resultArray.put(exeSqlResultObj);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                try {
                    database.endTransaction();
                } finally {
                    database.releaseReference();
                }
            }
            return buildExeSuccessResponse(request.url, resultArray);
        } catch (SQLException e) {
            return buildErrorResponse(request.url, e.getLocalizedMessage(), 10107);
        } catch (PluginDbException e) {
            return buildErrorResponse(request.url, e.getLocalizedMessage(), e.getErrorCode());
        } catch (Throwable e) {
            return buildErrorResponse(request.url, e.getLocalizedMessage(), 3);
        }
    }

    @PluginAction
    public  ActionResponse remove(ActionRequest request) {
        // Deleting databases is refused outright in release builds.
        if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
            return buildErrorResponse(request.url, "release mode should not call remove api", 3);
        }
        final String dbOriginalUrl = getOriginalUrl(request.url);
        Uri dbUri = getUri(dbOriginalUrl);
        final String dbName = getDbName(dbUri, request);
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, StringUtils2.concat("remove start, dbName = ", dbName));
        // The cached handle is closed and unmapped before the file is deleted. A later executeSql
        // on this key then gets "Database not open" rather than a handle to a deleted file.
        synchronized (SQLITE_DB_MAP) {
            RichSQLiteDatabase sqliteDb = SQLITE_DB_MAP.get(dbName);
            if (sqliteDb != null) {
                sqliteDb.getSqliteDatabase().close();
                SQLITE_DB_MAP.remove(dbName);
            }
        }
        Context context = getContext();
        if (context == null) {
            return buildErrorResponse(request.url, "null context", 3);
        }
        File dbFile = context.getDatabasePath(dbName);
        // A missing file is not an error. The action still reports OK.
        if (dbFile != null && dbFile.exists()) {
            // DBManager is initialised with the context on every call before it deletes.
            DBManager.getInstance().init(context);
            DBManager.getInstance().deleteDatabase(dbFile);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    private SQLiteDatabase getExecDatabase(final String dbName, final int dbVersion,
                                           final String dbOriginalUrl) {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, "getExecDatabase");
        RichSQLiteDatabase sqliteDb;
        // executeSql already holds this lock and takes a reference on the returned handle before
        // releasing it, so the handle stays open while the batch runs outside it.
        synchronized (SQLITE_DB_MAP) {
            sqliteDb = SQLITE_DB_MAP.get(dbName);
        }
        if (sqliteDb == null) {
            String msg = StringUtils2.concat("Database not open");
            throw new PluginDbException(10109, msg);
        } else {
            int oldDbVersion = sqliteDb.getVersion();
            // Only a higher requested version is rejected. Requesting 2 against a cached 3 uses
            // the version-3 database unchanged.
            if (dbVersion > oldDbVersion) {
                String msg = StringUtils2.concatObjects("version upgrade, version = ", dbVersion, ", oldVersion ", oldDbVersion);
                throw new PluginDbException(10108, msg);
            } else {
                return sqliteDb.getSqliteDatabase();
            }
        }
    }

    private ActionResponse buildOpenSuccessResponse(final String dbPath, final String dbOriginalUrl,
                                                    final String msg) {
        long length = 0L;
        if (!TextUtils.isEmpty(dbPath)) {
            // dbSize is the file length in whole KiB by integer division, e.g. 5000 bytes gives 4.
            // An empty path reports 0.
            length = (new File(dbPath)).length();
        }
        JSONObject result = new JSONObject();
        try {
            result.put(DB_SIZE, length / 1024);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getLocalizedMessage()));
        }
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, msg);
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    private String getSql(JSONObject sqlObject, final int i) {
        // optString yields an empty string, not null, for a missing key.
        String sql = sqlObject.optString(SQL);
        if (TextUtils.isEmpty(sql)) {
            String msg = StringUtils2.concatObjects("execute sql, find no sql statement, index = ", i);
            throw new PluginDbException(2, msg);
        }
        return sql;
    }

    private JSONObject getSqlObject(final JSONArray sqlArray, final int i) {
        JSONObject sqlObject = sqlArray.optJSONObject(i);
        if (sqlObject == null) {
            String msg = StringUtils2.concatObjects("execute sql, sqlObject is null, index = ", i);
            throw new PluginDbException(2, msg);
        }
        return sqlObject;
    }

    /**
     * Each row becomes an object keyed by column name. Later columns with a duplicate name
     * overwrite earlier ones.
     */
    private JSONObject getSelectRetObject(SQLiteDatabase database, final String sql,
                                          final String[] selectArgs, String dbOriginalUrl) throws JSONException {
        JSONObject rawQueryResultObj = new JSONObject();
        JSONArray rowsArr = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = rawQuery(database, sql, selectArgs, dbOriginalUrl);
            int columnCount = cursor.getColumnCount();
            // Reads every row into memory before returning. An empty result yields rows [].
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    Object value;
                    int type = cursor.getType(i);
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            value = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            value = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            value = cursor.getString(i);
                            break;
                        // BLOB and NULL columns become null, and org.json put with a null value
                        // removes the key, so those columns are absent from the row object.
                        default:
                            value = null;
                    }
                    row.put(columnName, value);
                }
                rowsArr.put(row);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        rawQueryResultObj.put(TYPE, ARRAY);
        rawQueryResultObj.put(ROWS, rowsArr);
        return rawQueryResultObj;
    }

    private ActionResponse buildExeSuccessResponse(String dbOriginalUrl, JSONArray resultArray) {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, "execute sql success");
        JSONObject result = new JSONObject();
        JSONObject exeStatus = result;
        try {
            // The success payload is {result:[...]}, with one entry per statement, in batch order.
            exeStatus.put(RESULT, resultArray);
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getLocalizedMessage()));
        }
    }

    private Object[] getBindArgs(final JSONObject sqlSentence, final boolean isSelect) {
        JSONArray bindArgsArr = sqlSentence.optJSONArray(ARGS);
        // A missing or empty args array returns null, which exeSql and rawQuery treat as no bound
        // arguments.
        if (bindArgsArr == null || bindArgsArr.length() == 0) {
            return null;
        } else {
            Object[] bindArgs;
            // select statements need String[] for rawQuery
            if (isSelect) {
                bindArgs = new String[bindArgsArr.length()];
                for (int j = 0; j < bindArgsArr.length(); j++) {
                    bindArgs[j] = bindArgsArr.optString(j);
                }
            } else {
                // Non-select arguments keep their JSON types, e.g. numbers stay numbers, so SQLite
                // binds them with matching storage types.
                bindArgs = new Object[bindArgsArr.length()];
                for (int j = 0; j < bindArgsArr.length(); j++) {
                    bindArgs[j] = bindArgsArr.isNull(j) ? null : bindArgsArr.opt(j);
                }
            }
            return bindArgs;
        }
    }

    private ActionResponse buildErrorResponse(String dbOriginalUrl, String msg, int errCode) {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, msg);
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errCode, msg));
    }


    /**
     * An empty URL gives code 3. Anything else is parsed without checks here; getDbName then
     * requires a host.
     */
    private Uri getUri(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new PluginDbException(3, "illegal argument, url is empty");
        }
        return Uri.parse(url);
    }

    /**
     * Example: a URL with host "app" and db "notes" gives "app#notes". The key is also the file
     * name under the context's database directory, so two hosts with the same name get separate
     * files.
     */
    private String getDbName(Uri dbUri, ActionRequest request) {
        final String host = dbUri.getHost();
        final String dbName = request.args.optString(DB);
        if (TextUtils.isEmpty(host)) {
            throw new PluginDbException(2, StringUtils2.concat("illegal argument, url = ", dbUri.toString()));
        }
        // isValidIdentifier keeps path separators and other punctuation out of the file name.
        if (TextUtils.isEmpty(dbName) || !isValidIdentifier(dbName)) {
            throw new PluginDbException(2, StringUtils2.concat("illegal argument, name = ", dbName));
        }
        return StringUtils2.concat(host, "#", dbName);
    }

    private int getDbVersion(ActionRequest request, String dbOriginalUrl) {
        // A missing or non-numeric version reads as 0, and it is rejected along with negatives, so
        // versions start at 1.
        final int dbVersion = request.args.optInt(VERSION);
        if (dbVersion < 1) {
            String msg = StringUtils2.concatObjects("illegal argument, version = ", dbVersion);
            RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, msg);
            throw new PluginDbException(2, msg);
        }
        return dbVersion;
    }

    private  JSONArray getSqlArray(ActionRequest request) {
        final JSONArray sqlArray = request.args.optJSONArray(SQL_STMTS);
        if (sqlArray == null || sqlArray.length() == 0) {
            throw new PluginDbException(2, "illegal argument, sqlStmts is empty");
        }
        return sqlArray;
    }

    /**
     * Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII, and
     * underscore is the only other character allowed.
     */
    private static boolean isValidIdentifier(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && '_' != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used by the helpers for create and upgrade statements, which take no bound arguments.
     */
    private static void exeSql(SQLiteDatabase database, final String sql, String dbOriginalUrl) {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, StringUtils2.concat("exeSQL, sql = ", sql));
        database.execSQL(sql);
    }

    /**
     * Used by executeSql for non-select statements. Both the SQL and its arguments are traced.
     */
    private static void exeSql(SQLiteDatabase database, final String sql, final Object[] bindArgs,
                               String dbOriginalUrl)  {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, StringUtils2.concatObjects("exeSQL, sql = ", sql, ", bindArgs = ", bindArgs));
        if (bindArgs == null) {
            database.execSQL(sql);
        } else {
            database.execSQL(sql, bindArgs);
        }
    }

    private Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs,
                            String dbOriginalUrl) {
        RuntimeTrace.trace("JsApi", dbOriginalUrl, TAG, StringUtils2.concatObjects("rawQuery, sql = ", sql, ", bindArgs = ", selectionArgs));
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        // A null cursor becomes 10107, the same code executeSql uses for SQL failures.
        if (cursor == null) {
            throw new PluginDbException(10107, "rawQuery, cursor is null");
        }
        return cursor;
    }



    /**
     * Pairs a handle with the version read once at construction. The cached version is not
     * refreshed if the database's version changes later.
     */
    static class RichSQLiteDatabase {

        private SQLiteDatabase mSqliteDatabase;
        private int            mVersion;

        RichSQLiteDatabase(SQLiteDatabase database) {
            mSqliteDatabase = database;
            mVersion = database.getVersion();
        }

        SQLiteDatabase getSqliteDatabase() {
            return mSqliteDatabase;
        }

        public int getVersion() {
            return mVersion;
        }

    }

    /**
     * Unchecked, so it passes out of the SQLiteOpenHelper callbacks and getWritableDatabase to the
     * action catch blocks, which turn its code into the error response.
     */
    static class PluginDbException extends RuntimeException {

        private int mErrorCode;

        PluginDbException(int errorCode, String message) {
            super(message);
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }

    /**
     * Takes its migration scripts from the open request's args: createSqls as an array of
     * statements, and upgradeSqls as an object mapping each target version string to an array of
     * statements.
     */
    static class PluginDbHelper extends SQLiteOpenHelper {

        private final JSONArray   mCreateSqlArray;
        private final JSONObject  mUpgradeSqlObject;
        protected     String      mUrl;

        PluginDbHelper(Context context, String dbName, int dbVersion,
                              JSONObject argsObj, String url) {
            super(context, dbName, null, dbVersion);
            // createSqls is checked when the helper is built, even when the file already exists,
            // so every open request must supply it.
            mCreateSqlArray = argsObj.optJSONArray(CREATE_SQLS);
            if (mCreateSqlArray == null || mCreateSqlArray.length() == 0) {
                throw new PluginDbException(2, "illegal argument, createSqls is empty");
            }
            mUpgradeSqlObject = argsObj.optJSONObject(UPGRADE_SQLS);
            mUrl = url;
        }


        @Override
        public void onCreate(SQLiteDatabase database) {
            int length = mCreateSqlArray.length();
            for (int i = 0; i < length; i++) {
                // Each entry runs as one execSQL. A failing statement becomes 10102, and the
                // surrounding open transaction rolls back the earlier ones.
                String createSql = mCreateSqlArray.optString(i);
                if (TextUtils.isEmpty(createSql)) {
                    throw new PluginDbException(2, StringUtils2.concatObjects("illegal argument, createSql is empty, index = ", i));
                }
                try {
                    exeSql(database, createSql, mUrl);
                } catch (SQLException e) {
                    throw new PluginDbException(10102, StringUtils2.concat("Create Sql execute exception, sql = ", createSql));
                }
            }
        }


        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // A missing upgradeSqls fails only when an upgrade is actually needed.
            if (mUpgradeSqlObject == null) {
                throw new PluginDbException(10103, "upgradeSqls is empty");
            }
            // All steps are checked before any is run. Example: stored version 1, requested 3
            // needs non-empty arrays under "2" and "3"; if "3" is missing, nothing runs.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                JSONArray upgradeSqlArr = mUpgradeSqlObject.optJSONArray(String.valueOf(i));
                if (upgradeSqlArr == null || upgradeSqlArr.length() == 0) {
                    throw new PluginDbException(2, StringUtils2.concatObjects("illegal argument, upgradeSql is empty, index = ", i));
                }
            }
            // Steps run in ascending version order, and statements within a step run in array
            // order.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                JSONArray upgradeSqlArr = mUpgradeSqlObject.optJSONArray(String.valueOf(i));
                int length = upgradeSqlArr.length();
                for (int j = 0; j < length; j++) {
                    String sql = upgradeSqlArr.optString(j);
                    if (TextUtils.isEmpty(sql)) {
                        throw new PluginDbException(2, StringUtils2.concatObjects("illegal argument, upgradeSqlContent is empty, index = ", i + ", subIndex = ", j));
                    }
                    exeUpgradeSql(database, sql);
                }
            }
        }

        /**
         * Overridable so the force-open helper can change how a failing statement is handled.
         */
        protected void exeUpgradeSql(SQLiteDatabase database, String sql) {
            try {
                Sqlite.exeSql(database, sql, mUrl);
            } catch (SQLException e) {
                throw new PluginDbException(10103, StringUtils2.concat("Upgrade Sql execute exception, sql = ", sql));
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any request below the stored file version fails with 10101, and the file is left at
            // its stored version.
            throw new PluginDbException(10101, StringUtils2.concatObjects("Sqlite downgrade, oldVersion = ", oldVersion, ", newVersion = ", newVersion));
        }
    }

    /**
     * Lets the database open even when migration would otherwise fail. Downgrades and failing
     * upgrade statements are only traced.
     */
    static class ForceOpenPluginDbHelper extends PluginDbHelper {


        ForceOpenPluginDbHelper(Context context, String dbName, int version, JSONObject argsObj,
                                       String url) {
            super(context, dbName, version, argsObj, url);
        }

        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            String msg = StringUtils2.concatObjects("Sqlite downgrade, force open oldVersion = ", oldVersion, ", newVersion = ", newVersion);
            RuntimeTrace.trace("JsApi", mUrl, TAG, msg);
            // 不抛异常
        }

        @Override
        protected void exeUpgradeSql(SQLiteDatabase database, String sql) {
            try {
                Sqlite.exeSql(database, sql, mUrl);
            } catch (SQLException e) {
                // The failing statement is skipped and the rest of the upgrade continues. Empty
                // entries and missing version keys still throw from onUpgrade.
                String msg = StringUtils2.concat("Upgrade Sql execute exception, force open sql = ", sql);
                RuntimeTrace.trace("JsApi", mUrl, TAG, msg);
            }
        }
    }
}
