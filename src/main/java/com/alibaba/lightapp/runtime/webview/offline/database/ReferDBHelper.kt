/*
 * Stores ReferObject records (url, mini app id, time) in the tb_offline_refer_map table of the
 * database named by getDingTalkDatabaseNameV2, behind IReferDataSource. Writes use REPLACE
 * statements generated from ReferEntry. Reads turn cursor rows back into ReferObject through a
 * cached column-index lookup. trigger installs an SQLite trigger that trims the table after each
 * insert. Write and read failures are traced via AppLinkUtil and returned as 0, null or an empty
 * list, while deleteByUrl and clear let exceptions propagate.
 */
package com.alibaba.lightapp.runtime.webview.offline.database

import android.database.Cursor
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DBTableListener
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.lightapp.runtime.nav.AppLinkUtil
import taurus.BackgroundTaskFactory
import taurus.LongParser

class ReferDBHelper : AbsDataSource(), IReferDataSource {
    /**
     * Column indices keyed by column name, filled on first use and reused for every later cursor.
     */
    private val mColumnIndexMap = mutableMapOf<String, Int?>()

    /**
     * The listener is registered once per instance and starts ReferDBHelperOnCreateTask in the
     * background each time this table is created in this database.
     */
    init {
        mDBManager.registerTableListener(object : DBTableListener() {
            override fun onCreate(databaseName: String, tableName: String) {
                super.onCreate(databaseName, tableName)
                if (getDingTalkDatabaseNameV2() == databaseName && "tb_offline_refer_map" == tableName) {
                    BackgroundTaskFactory.create(TAG)
                            .start(ReferDBHelperOnCreateTask(this@ReferDBHelper))
                }
            }
        })
    }

    // Recreates the trigger that keeps only the newest maxNum rows of the table.
    fun trigger(maxNum: Int) {
        // A negative limit is ignored. Zero is accepted, and the trigger would then delete every
        // row, including the one just inserted.
        if (maxNum < 0) {
            return
        }
        // The old trigger is dropped first because CREATE TRIGGER IF NOT EXISTS would otherwise
        // keep a trigger that carries a previous limit.
        val dropTrigger = StringBuilder()
                .append("DROP TRIGGER IF EXISTS ")
                .append("limit_rows_only")
                .append(';')
                .toString()

        // A failed drop is only traced, and creation is still attempted.
        try {
            mDBManager.execRaw(getDingTalkDatabaseNameV2(), dropTrigger)
        } catch (e: Exception) {
            AppLinkUtil.trace("ReferDBHelper drop trigger error=" + e.message)
        }

        // After each insert, rows whose url is outside the newest maxNum by time are deleted. For
        // example, with maxNum 100 the 101st insert removes the row with the oldest time.
        val createTrigger = "CREATE TRIGGER IF NOT EXISTS limit_rows_only AFTER INSERT ON tb_offline_refer_map BEGIN " +
                "DELETE FROM tb_offline_refer_map WHERE url NOT IN" +
                " (SELECT url FROM tb_offline_refer_map" +
                " ORDER BY time DESC" +
                " LIMIT " + maxNum + "); END;"
        try {
            mDBManager.execRaw(getDingTalkDatabaseNameV2(), createTrigger)
        } catch (e: Exception) {
            AppLinkUtil.trace("ReferDBHelper trigger error=" + e.message)
        }
    }

    override fun merge(referObject: ReferObject?): Long {
        // Null input writes nothing and reports 0.
        if (referObject == null) {
            AppLinkUtil.trace("ReferDBHelper insert data is null")
            return 0
        }

        var stmt: SQLiteStatement? = null

        val result: Long
        try {
            stmt = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(),
                    ReferEntry::class.java,
                    DatabaseUtils.getReplaceStatement(ReferEntry::class.java, "tb_offline_refer_map"))

            // The single-row path does not check the entry for null; any exception thrown while
            // binding or inserting is caught below and turned into 0.
            val entry = ReferEntry.toDatabaseEntry(referObject)
            entry.bindArgs(stmt)
            result = stmt.executeInsert()
            stmt.clearBindings()
        } catch (e: Exception) {
            AppLinkUtil.trace("ReferDBHelper insert error=" + e.message)
            return 0
        } finally {
            // The statement is closed on both the success and the failure path.
            if (stmt != null) {
                stmt.close()
            }
        }
        return result
    }

    override fun merge(referList: List<ReferObject>?): Long {
        if (referList == null || referList.isEmpty()) {
            AppLinkUtil.trace("ReferDBHelper insert data is null")
            return 0
        }

        var stmt: SQLiteStatement? = null

        var result: Long = 0
        try {
            // Every row is written in one transaction, so the batch commits as a whole.
            mDBManager.beginTransaction(getDingTalkDatabaseNameV2())
            stmt = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(),
                    ReferEntry::class.java,
                    DatabaseUtils.getReplaceStatement(ReferEntry::class.java, "tb_offline_refer_map"))


            // One compiled statement is reused, and its bindings are cleared after each row. Items
            // whose entry is null are skipped and not counted. For example, for three items, one
            // with a null entry and one whose insert returns -1, the result is 1.
            for (item in referList) {
                val entry = ReferEntry.toDatabaseEntry(item)
                if (entry != null) {
                    entry.bindArgs(stmt)
                    val executeInsert = stmt.executeInsert()
                    if (executeInsert != -1L) {
                        result++
                    }
                    stmt.clearBindings()
                }
            }
            // This is reached only if the loop completes. After an exception, 0 is returned and
            // the finally block ends a transaction that was never marked successful.
            mDBManager.setTransactionSuccessful(getDingTalkDatabaseNameV2())
        } catch (e: Exception) {
            AppLinkUtil.trace("ReferDBHelper insert error=" + e.message)
            return 0
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            // A failure while ending the transaction is only traced, so it does not replace the
            // returned count.
            try {
                mDBManager.endTransaction(getDingTalkDatabaseNameV2())
            } catch (e: Exception) {
                AppLinkUtil.trace("ReferDBHelper endTransaction error=" + e.message)
            }
        }
        return result
    }

    override fun query(url: String?): ReferObject? {
        // A null or empty url returns null without touching the database.
        if (url.isNullOrEmpty()) {
            return null
        }
        var cursor: Cursor? = null
        try {
            // The limit "1" caps the result at one row for the url.
            cursor = mDBManager.query(
                    getDingTalkDatabaseNameV2(),
                    ReferEntry::class.java,
                    "tb_offline_refer_map",
                    DatabaseUtils.getColumnNames(ReferEntry::class.java),
                    "url=?",
                    arrayOf(url),
                    null,
                    "1")
            if (cursor == null) {
                AppLinkUtil.trace("ReferDBHelper queryByUniqueId(long) cursor return null, url=$url")
                return null
            }
            // An empty cursor means no row for this url.
            return if (!cursor.moveToFirst()) {
                null
            } else fillObjectWithCursor(cursor)
        } catch (error: Throwable) {
            AppLinkUtil.trace("ReferDBHelper queryByUniqueId occur url=$url, error=${error.message}")
            return null
        } finally {
            cursor?.close()
        }
    }

    override fun queryAll(): List<ReferObject> {
        // A null parameter means no selection, so every row is returned, in no requested order.
        return queryDataWithParam(null)
    }

    override fun deleteByUrl(url: String?): Int {
        if (url.isNullOrEmpty()) {
            return 0
        }
        // Returns the count reported by mDBManager.delete; exceptions are not caught here.
        return mDBManager.delete(
                getDingTalkDatabaseNameV2(),
                ReferEntry::class.java,
                "tb_offline_refer_map",
                "url=?",
                arrayOf(url))
    }

    private fun queryDataWithParam(sqlParam: SQLParam?): List<ReferObject> {
        val selection = sqlParam?.selection
        val selectionArgs = sqlParam?.selectionArgs
        var cursor: Cursor? = null
        try {
            cursor = mDBManager.query(
                    getDingTalkDatabaseNameV2(),
                    ReferEntry::class.java,
                    "tb_offline_refer_map",
                    DatabaseUtils.getColumnNames(ReferEntry::class.java),
                    selection,
                    selectionArgs,
                    null,
                    null)
            if (cursor == null) {
                return emptyList()
            }
            val referList = mutableListOf<ReferObject>()
            while (cursor.moveToNext()) {
                val item = fillObjectWithCursor(cursor)
                // Rows that map to null are skipped. fillObjectWithCursor returns null only for a
                // null cursor, which is excluded above.
                item?.run { referList.add(this) }
            }
            return referList
        } catch (e: Exception) {
            AppLinkUtil.trace("ReferDBHelper query method error=" + e.message)
            return emptyList()
        } finally {
            cursor?.close()
        }
    }

    override fun clear() {
        // A null where clause deletes every row in the table.
        mDBManager.delete(
                getDingTalkDatabaseNameV2(),
                ReferEntry::class.java,
                "tb_offline_refer_map",
                null,
                null)
    }

    private fun fillObjectWithCursor(cursor: Cursor?): ReferObject? {
        if (cursor == null) {
            return null
        }
        val refer = ReferObject()
        refer.url = cursor.getString(getColumnIndex(cursor, "url"))
        refer.miniAppId = cursor.getString(getColumnIndex(cursor, "mini_app_id"))
        refer.lastModifyTime = cursor.getLong(getColumnIndex(cursor, "time"))
        return refer
    }

    /**
     * A null cursor or name is traced and yields -1.
     */
    private fun getColumnIndex(cursor: Cursor?, columnName: String?): Int {
        if (cursor == null || columnName == null) {
            AppLinkUtil.trace("ReferDBHelper getColumnIndex() cursor or column is null.")
            return -1
        }

        // The cache assumes every cursor has the same column order. That holds here because every
        // query requests getColumnNames(ReferEntry). A missing column is cached as -1 as well.
        var index = mColumnIndexMap[columnName]
        if (index == null) {
            index = cursor.getColumnIndex(columnName)
            mColumnIndexMap[columnName] = index
        }
        return LongParser.toInt(index)
    }

    companion object {
        const val TAG = "ReferDBHelper"
    }
}
