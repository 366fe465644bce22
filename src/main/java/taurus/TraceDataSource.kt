/*
 * Implements TraceDao against the "TraceEntity" table through mDBManager, in the database whose
 * name AbsDataSource supplies. Every read runs a query, closes the cursor with use, and fills one
 * new TraceEntity per row through fillWithCursor. The newest-first reads sort by collectTime DESC.
 * Deletes and traceId filters pass their values as ? arguments. insert compiles a statement, binds
 * the entity to it and closes the statement in finally.
 */
package taurus

import android.database.Cursor
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.map.kit.db.TraceEntity

/**
 * TraceEntity data source
 */
class TraceDataSource(): AbsDataSource(), TraceDao {
    /**
     * Must equal the key that MapDatabase registers this class under, since lookups go by this
     * name.
     */
    override fun getDataSourceName() = SOURCE_NAME

    override fun count(): Int {
        // Fetching only the id column is enough because the result is just the cursor's row count;
        // a null cursor counts as 0.
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            arrayOf<String>("id"), null, null, null, null
        )
        return cursor?.use { it.count } ?: 0
    }

    /**
     * Returns every row, newest collectTime first; the list is sized to the cursor's row count up
     * front, and a null cursor gives an empty list.
     */
    override fun findAll(): List<TraceEntity> {
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            TraceEntity.columns(),
            null,
            null,
            "collectTime DESC",
            null
        )
        cursor?.let {
            val list = ArrayList<TraceEntity>(it.count)
            it.use { c ->
                while (c.moveToNext()) {
                    val traceEntity = TraceEntity()
                    traceEntity.fillWithCursor(c)
                    list.add(traceEntity)
                }
            }
            return list
        }
        return emptyList()
    }

    /**
     * Returns the newest rows for one traceId; limit is passed as text, so a limit of 5 becomes
     * the SQL limit "5".
     */
    override fun findRecentByTraceId(traceId: String, limit: Int): List<TraceEntity> {
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            TraceEntity.columns(),
            whereForTraceId,
            arrayOf(traceId), "collectTime DESC", limit.toString()
        )
        cursor?.let {
            val list = ArrayList<TraceEntity>(it.count)
            it.use { c ->
                while (c.moveToNext()) {
                    val traceEntity = TraceEntity()
                    traceEntity.fillWithCursor(c)
                    list.add(traceEntity)
                }
            }
            return list
        }
        return emptyList()
    }

    /**
     * Works like findRecentByTraceId without the traceId filter, returning the limit newest rows
     * across all traces.
     */
    override fun findLatest(limit: Int): List<TraceEntity> {
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            TraceEntity.columns(),
            null,
            null, "collectTime DESC", limit.toString()
        )
        cursor?.let {
            val list = ArrayList<TraceEntity>(it.count)
            it.use { c ->
                while (c.moveToNext()) {
                    val traceEntity = TraceEntity()
                    traceEntity.fillWithCursor(c)
                    list.add(traceEntity)
                }
            }
            return list
        }
        return emptyList()
    }

    /**
     * No sort order is given, so SQLite decides which limit rows come back; returns null, not an
     * empty list, when the query gives no cursor.
     */
    override fun findByTraceIdLimit(traceId: String, limit: Int): List<TraceEntity>? {
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            TraceEntity.columns(),
            whereForTraceId,
            arrayOf(traceId), null, limit.toString()
        )
        cursor?.let {
            val list = ArrayList<TraceEntity>(it.count)
            it.use { c ->
                while (c.moveToNext()) {
                    val traceEntity = TraceEntity()
                    traceEntity.fillWithCursor(c)
                    list.add(traceEntity)
                }
            }
            return list
        }
        return null
    }

    /**
     * Returns every row for traceId in unspecified order, or null when there is no cursor.
     */
    override fun findByTraceId(traceId: String): List<TraceEntity>? {
        val cursor: Cursor? = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            TraceEntity.columns(),
            whereForTraceId,
            arrayOf(traceId), null, null
        )
        cursor?.let {
            val list = ArrayList<TraceEntity>(it.count)
            it.use { c ->
                while (c.moveToNext()) {
                    val traceEntity = TraceEntity()
                    traceEntity.fillWithCursor(c)
                    list.add(traceEntity)
                }
            }
            return list
        }
        return null
    }

    /**
     * One placeholder per id keeps the values out of the SQL text: ids [7, 9, 12] give "id IN (?,
     * ?, ?)" with arguments "7", "9" and "12".
     */
    override fun deleteByIds(ids: List<Long>) {
        if (ids.isEmpty()) return
        val whereClauseBuilder = StringBuilder()
        whereClauseBuilder.append("id IN (")
        val args = ids.map { it.toString() }.toTypedArray()
        for (i in ids.indices) {
            if (i == ids.size - 1) {
                whereClauseBuilder.append("?)")
            } else {
                whereClauseBuilder.append("?, ")
            }
        }
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            whereClauseBuilder.toString(),
            args
        )
    }

    override fun deleteByTraceId(traceId: String) {
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            TraceEntity::class.java,
            "TraceEntity",
            whereForTraceId, arrayOf(traceId)
        )
    }

    /**
     * Returns the row id from executeInsert, or 0 when any step throws; the exception is logged
     * rather than rethrown.
     */
    override fun insert(traceEntity: TraceEntity): Long {
        // Nullable because compileStatement may throw before assignment, and finally must still
        // close whatever was created.
        var sqLiteStatement: SQLiteStatement? = null
        var result: Long
        try {
            val dingTalkDatabaseNameV2 = AbsDataSource.getDingTalkDatabaseNameV2()
            sqLiteStatement = mDBManager.compileStatement(
                dingTalkDatabaseNameV2,
                TraceEntity::class.java,
                DatabaseUtils.getReplaceStatement(TraceEntity::class.java, "TraceEntity")
            )
            traceEntity.bindArgs(sqLiteStatement)
            result = sqLiteStatement.executeInsert()
            sqLiteStatement.clearBindings()
        } catch (e: Exception) {
            TraceLogger2.error("TraceDataSource", "insertTraceEntity: ", e)
            result = 0
        } finally {
            // Runs on success and on failure alike, so the compiled statement is closed on every
            // path.
            closeSQLiteStatement(sqLiteStatement)
        }
        return result
    }

    /**
     * A single-placeholder clause shared by the traceId queries and deleteByTraceId.
     */
    private val whereForTraceId: String
        get() = "traceId = ?"

    companion object {
        // Data Source Name
        const val SOURCE_NAME: String = "TraceDataSource"
    }
}
