/*
 * Stores JsDataEntity rows in the JsData table of the getDingTalkDatabaseNameV2 database, using
 * the mDBManager inherited from AbsDataSource. Each write compiles a statement for the entity
 * class, binds the entity, executes, and closes the statement in finally. Single writes return 1
 * or 0 instead of throwing, and reads match on the jsKey column.
 */
package taurus

import android.database.Cursor
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.web.core.db.JsDataEntity
import java.util.concurrent.atomic.AtomicInteger

class JsDataSourceImpl : AbsDataSource(), JsDataDao {

    companion object {

        const val DATA_SOURCE_NAME = "JsDataSource"

    }

    /**
     * A null entity returns 0 without touching the database; any exception is logged and also
     * gives 0.
     */
    override fun insert(e: JsDataEntity?): Int {
        e ?: return 0

        var ss: SQLiteStatement? = null
        try {
            val updateStatement = DatabaseUtils.getUpdateStatement(
                JsDataEntity::class.java,
                "JsData"
            )

            ss = mDBManager.compileStatement(
                getDingTalkDatabaseNameV2(),
                JsDataEntity::class.java,
                updateStatement
            )
            e.bindArgs(ss)
            ss.execute()
            ss.clearBindings()
        } catch (e: Exception) {
            WorkLog.logException(DATA_SOURCE_NAME, "insertJsDataEntity: ", e)
            return 0
        } finally {
            closeSQLiteStatement(ss)
        }

        return 1

    }

    override fun insertAll(entities: List<JsDataEntity>): Int {
        // A one-element list goes through replace, so it gets the same replace behaviour as a
        // batch, but without a transaction.
        if (entities.size == 1) {
            return replace(entities[0])
        }

        // Counts the rows executed, and stays 0 for an empty list. If a row fails, the loop stops,
        // the error is logged, and the count covers only the earlier rows.
        val updated = AtomicInteger()
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), object : Runnable {
            override fun run() {

                var sqlStatement: SQLiteStatement? = null
                try {
                    // One compiled statement is reused for every entity, and clearBindings resets
                    // it between rows.
                    sqlStatement = mDBManager.compileStatement(
                        getDingTalkDatabaseNameV2(),
                        JsDataEntity::class.java,
                        DatabaseUtils.getReplaceStatement(
                            JsDataEntity::class.java,
                            "JsData"
                        )
                    )
                    for (entity in entities) {
                        entity.bindArgs(sqlStatement)
                        sqlStatement.execute()
                        sqlStatement.clearBindings()
                        updated.getAndIncrement()
                    }

                } catch (e: java.lang.Exception) {
                    WorkLog.logException(DATA_SOURCE_NAME, "insertJsDataEntity: ", e)
                } finally {
                    closeSQLiteStatement(sqlStatement)
                }
            }

        }, null)
        return updated.get()
    }

    override fun getByKey(key: String): JsDataEntity? {
        val cursor: Cursor? = mDBManager.query(
            getDingTalkDatabaseNameV2(),
            JsDataEntity::class.java,
            "JsData",
            JsDataEntity.getColumns(),
            "jsKey = ?",
            arrayOf(key),
            null,
            null
        )
        // use closes the cursor. Only the first matching row is read; a null cursor or no match
        // returns null.
        cursor?.use {
            if (it.moveToFirst()) {
                return JsDataEntity().also { entity ->
                    entity.fillWithCursor(it)
                }
            }
        }
        return null
    }

    override fun getDataSourceName(): String {
        return DATA_SOURCE_NAME
    }

    override fun delete(e: JsDataEntity): Int {
        return mDBManager.delete(
            getDingTalkDatabaseNameV2(),
            JsDataEntity::class.java,
            "JsData",
            "jsKey = ?",
            arrayOf(e.jsKey)
        )
    }

    /**
     * Same flow as insert, but built on the replace statement.
     */
    override fun replace(e: JsDataEntity): Int {
        var ss: SQLiteStatement? = null
        try {
            val updateStatement = DatabaseUtils.getReplaceStatement(
                JsDataEntity::class.java,
                "JsData"
            )

            ss = mDBManager.compileStatement(
                getDingTalkDatabaseNameV2(),
                JsDataEntity::class.java,
                updateStatement
            )
            e.bindArgs(ss)
            ss.execute()
            ss.clearBindings()
        } catch (e: Exception) {
            WorkLog.logException(DATA_SOURCE_NAME, "insertJsDataEntity: ", e)
            return 0
        } finally {
            closeSQLiteStatement(ss)
        }

        return 1
    }

}
