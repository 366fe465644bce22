/*
 * The app's databases (bee): each database file is opened on first use from the app's database
 * directory, and the table of an entry class is created (with its indexes, from its @DBColumn
 * fields) before it is first used; table listeners hear each creation. It offers queries,
 * replace/update/delete, compiled statements, raw SQL and transactions per database. Encryption
 * is only recorded: this build has no encrypted SQLite, so the files are plain.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBTable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private volatile Context mContext;
    private volatile boolean mCryptEnabled;
    private volatile DBStatisticInterface mStatistic = new DBStatisticInterface();
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();
    private final Map<String, Set<String>> mCreatedTables = new ConcurrentHashMap<String, Set<String>>();
    private final List<DBTableListener> mTableListeners = new CopyOnWriteArrayList<DBTableListener>();

    private DBManager() {
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void setCryptEnabled(boolean cryptEnabled) {
        mCryptEnabled = cryptEnabled;
    }

    public boolean isCryptEnabled() {
        return mCryptEnabled;
    }

    public void setDBStatisticInterface(DBStatisticInterface statistic) {
        if (statistic != null) {
            mStatistic = statistic;
        }
    }

    public void registerTableListener(DBTableListener listener) {
        if (listener != null && !mTableListeners.contains(listener)) {
            mTableListeners.add(listener);
        }
    }

    private synchronized SQLiteDatabase database(String name) {
        SQLiteDatabase db = mDatabases.get(name);
        if (db == null || !db.isOpen()) {
            if (mContext == null) {
                throw new IllegalStateException("DBManager is not initialized");
            }
            File file = mContext.getDatabasePath(name);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            mDatabases.put(name, db);
        }
        return db;
    }

    private SQLiteDatabase database(String name, Class<?> entryClass, String table) {
        SQLiteDatabase db = database(name);
        if (entryClass != null && table != null) {
            ensureTable(name, db, entryClass, table);
        }
        return db;
    }

    private void ensureTable(String dbName, SQLiteDatabase db, Class<?> entryClass, String table) {
        Set<String> created = mCreatedTables.get(dbName);
        if (created == null) {
            created = ConcurrentHashMap.newKeySet();
            Set<String> previous = mCreatedTables.putIfAbsent(dbName, created);
            if (previous != null) {
                created = previous;
            }
        }
        if (created.contains(table) || BaseTableEntry.getColumnFields(entryClass).isEmpty()) {
            return;
        }
        // The statements are CREATE ... IF NOT EXISTS, so two threads may both run them; only the
        // one whose add succeeds tells the listeners. No lock is held around execSQL, which would
        // deadlock with a thread that holds the database in a transaction and waits for it.
        for (String sql : DatabaseUtils.getCreateStatements(entryClass, table)) {
            db.execSQL(sql);
        }
        if (created.add(table)) {
            for (DBTableListener listener : mTableListeners) {
                listener.onCreate(dbName, table);
            }
        }
    }

    private static String tableOf(Class<?> entryClass, String sql) {
        DBTable annotation = entryClass == null ? null : entryClass.getAnnotation(DBTable.class);
        if (annotation != null) {
            return annotation.name();
        }
        if (sql == null) {
            return null;
        }
        String[] words = sql.trim().split("[\\s(]+");
        for (int i = 0; i < words.length - 1; i++) {
            String word = words[i].toUpperCase();
            if (word.equals("INTO") || word.equals("UPDATE") || word.equals("FROM")) {
                return words[i + 1];
            }
        }
        return null;
    }

    public Cursor query(String dbName, Class<?> entryClass, String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy, String limit) {
        return database(dbName, entryClass, table).query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public Cursor queryRaw(String dbName, Class<?> entryClass, String sql, String[] selectionArgs) {
        return database(dbName, entryClass, tableOf(entryClass, sql)).rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String dbName, Class<?> entryClass, String sql) {
        SQLiteDatabase db = database(dbName, entryClass, tableOf(entryClass, sql));
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public long replace(String dbName, Class<?> entryClass, String table, ContentValues values) {
        return database(dbName, entryClass, table).replace(table, null, values);
    }

    public int update(String dbName, Class<?> entryClass, String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return database(dbName, entryClass, table).update(table, values, whereClause, whereArgs);
    }

    public int delete(String dbName, Class<?> entryClass, String table, String whereClause, String[] whereArgs) {
        return database(dbName, entryClass, table).delete(table, whereClause, whereArgs);
    }

    public void execRaw(String dbName, String sql) {
        database(dbName).execSQL(sql);
    }

    public void beginTransaction(String dbName) {
        database(dbName).beginTransaction();
    }

    public void setTransactionSuccessful(String dbName) {
        database(dbName).setTransactionSuccessful();
    }

    public void endTransaction(String dbName) {
        database(dbName).endTransaction();
    }

    public boolean execInTransaction(String dbName, Runnable task) {
        return execInTransaction(dbName, task, null);
    }

    /**
     * Runs the task in one transaction; a failure rolls it back and is reported to the statistics
     * interface (with the given tag) instead of being thrown.
     */
    public boolean execInTransaction(String dbName, Runnable task, String tag) {
        SQLiteDatabase db = database(dbName);
        db.beginTransaction();
        try {
            task.run();
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("db", dbName);
            args.put("tag", String.valueOf(tag));
            args.put("error", String.valueOf(e.getMessage()));
            mStatistic.alarm(false, args);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized boolean deleteDatabase(File file) {
        if (file == null) {
            return false;
        }
        SQLiteDatabase db = mDatabases.remove(file.getName());
        if (db != null) {
            db.close();
        }
        mCreatedTables.remove(file.getName());
        return SQLiteDatabase.deleteDatabase(file);
    }
}
