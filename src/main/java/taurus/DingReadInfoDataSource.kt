/*
 * Data access for the DingReadInfo table in the v2 DingTalk database, keyed by dingId. Every read
 * builds one DingReadInfoEntity per cursor row through fillWithCursor and closes the cursor with
 * use. A null cursor gives null or an empty list. Writes compile a REPLACE statement from the
 * entity class and bind each entity's values into it.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.ding.db.DingReadInfoEntity
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.use

class DingReadInfoDataSource : AbsDataSource(), ReadInfoDao {
    override fun getDataSourceName(): String {
        return TAG
    }

    /**
     * Only the first matching row is read.
     */
    override fun query(dingId: String): DingReadInfoEntity? {
        val cursor = mDBManager.query(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, "DingReadInfo", DingReadInfoEntity.allColumns, "dingId = ?", arrayOf(dingId), null, null)
        return cursor?.use {
            if (it.moveToFirst()) {
                val dr = DingReadInfoEntity()
                dr.fillWithCursor(it)
                dr
            } else
                null
        }
    }

    /**
     * For ids a, b and c, the selection becomes dingId IN (?,?,?), and the ids are bound in that
     * order as arguments rather than written into the SQL.
     */
    override fun queryByKeys(dingIds: List<String>): List<DingReadInfoEntity> {
        // one placeholder per id
        val cursor = mDBManager.query(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, "DingReadInfo", DingReadInfoEntity.allColumns, "dingId IN (${dingIds.joinToString(",") { "?" }})", dingIds.toTypedArray(), null, null)
        if (cursor != null) {
            val result = ArrayList<DingReadInfoEntity>(cursor.count)
            cursor.use {
                while (it.moveToNext()) {
                    result.add(DingReadInfoEntity().apply {
                        fillWithCursor(it)
                    })
                }
            }
            return result
        }
        return emptyList()
    }

    /**
     * No order is given, so the database decides which rows fill the limit.
     */
    override fun queryList(limit: Int): List<DingReadInfoEntity> {
        val cursor = mDBManager.query(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, "DingReadInfo", DingReadInfoEntity.allColumns, null, null, null, limit.toString())
        if (cursor != null) {
            val result = ArrayList<DingReadInfoEntity>(cursor.count)
            cursor.use {
                while (cursor.moveToNext()) {
                    result.add(DingReadInfoEntity().apply {
                        fillWithCursor(cursor)
                    })
                }
            }
            return result
        } else {
            return emptyList()
        }
    }

    /**
     * Keyset paging returns rows whose dingId is below the given cursor, highest first. For ids c,
     * b and a, cursor c with limit 2 gives b then a, so passing a page's last dingId fetches the
     * next page.
     */
    override fun queryListByKey(cursor: String, limit: Int): List<DingReadInfoEntity> {
        val queryCursor = mDBManager.query(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, "DingReadInfo", DingReadInfoEntity.allColumns, "dingId < ?", arrayOf(cursor), "dingId DESC", limit.toString())
        if (queryCursor != null) {
            val result = ArrayList<DingReadInfoEntity>(queryCursor.count)
            queryCursor.use {
                while (it.moveToNext()) {
                    result.add(DingReadInfoEntity().apply {
                        fillWithCursor(it)
                    })
                }
            }
            return result
        }
        return emptyList()
    }

    /**
     * Returns 1 when the statement executes and 0 when it throws; the exception is logged, and the
     * statement is closed either way.
     */
    override fun insert(dingReadInfo: DingReadInfoEntity): Int {
        var stmt: SQLiteStatement? = null
        var rt = 0

        try {
            stmt = mDBManager.compileStatement(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, com.alibaba.bee.DatabaseUtils.getReplaceStatement(DingReadInfoEntity::class.java, "DingReadInfo"))
            dingReadInfo.bindArgs(stmt)
            stmt.execute()
            stmt.clearBindings()
            rt = 1
        } catch (e: Exception) {
            TaurusLogger3.logError(TAG, "insert single: ", e)
        } finally {
            closeSQLiteStatement(stmt)
        }
        return rt
    }

    override fun insertAll(dingReadInfos: List<DingReadInfoEntity>): Int {
        // Holds the count that the transaction Runnable updates.
        var success = AtomicInteger()
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), Runnable {
            var stmt: SQLiteStatement? = null
            try {
                // One compiled statement is reused for every row, with its bindings cleared after
                // each execute.
                stmt = mDBManager.compileStatement(getDingTalkDatabaseNameV2(), DingReadInfoEntity::class.java, com.alibaba.bee.DatabaseUtils.getReplaceStatement(DingReadInfoEntity::class.java, "DingReadInfo"))
                for (data in dingReadInfos) {
                    data.bindArgs(stmt)
                    stmt.execute()
                    stmt.clearBindings()
                    success.getAndAdd(1)
                }
            } catch (e: java.lang.Exception) {
                TaurusLogger3.logError(TAG, "insert single: ", e)
            } finally {
                closeSQLiteStatement(stmt)
            }
        }, null)
        return success.get()
    }

    companion object {
        const val TAG = "DingReadInfoDataSource"
    }
}
