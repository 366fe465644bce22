/*
 * Reads and writes MessageRead rows in the DingTalk V2 database through the inherited mDBManager,
 * with no permission filtering. The three queries follow one pattern. Each builds a selection with
 * ? placeholders and treats a null cursor as an empty list or null. Each turns rows into
 * MessageReadEntity objects with fillWithCursor inside cursor.use, so the cursor is always closed.
 * The two batch writers run inside execInTransaction and compile one statement from the entity
 * class. They reuse it for every entity by binding, executing and clearing bindings in turn, and
 * close it in finally.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.im.db.MessageReadEntity

/**
 * 不做权限过滤, 只提供数据存取
 */
class MessageReadDataSource: AbsDataSource(), MessageReadDao {

    companion object{
        const val LOG_TAG = "MessageReadDataSource"
    }

    override fun getDataSourceName(): String = "MessageReadDataSource"

    /**
     * Returns at most limit rows whose timestamp is at or below the given value. Both numbers are
     * passed as strings, the form the query API takes. For example, timestamp 1000 and limit 20
     * yield up to 20 rows with timestamp <= 1000.
     */
    override fun getMessageReadInfoList(timestamp: Long, limit: Int): List<MessageReadEntity> {
        val cursor = mDBManager.query(
            getDingTalkDatabaseNameV2(),
            MessageReadEntity::class.java,
            "MessageRead",
            MessageReadEntity.getColumnNames(),
            "timestamp  <= ?",
            arrayOf(timestamp.toString()),
            null,
            limit.toString()
        ) ?: return emptyList()
        cursor.use {
            // Capacity is sized from the cursor's row count, so the list does not grow while it is
            // filled.
            val result = ArrayList<MessageReadEntity>(it.count)
            while (it.moveToNext()) {
                val entity = MessageReadEntity()
                entity.fillWithCursor(cursor)
                result.add(entity)
            }
            return result
        }
    }

    /**
     * Works like getMessageReadInfoList but also requires the cid to match, so both conditions
     * must hold for a row to be returned.
     */
    override fun getMessageReadInfoListByCid(cid: String, timestamp: Long, limit: Int): List<MessageReadEntity> {
        val cursor = mDBManager.query(
            getDingTalkDatabaseNameV2(),
            MessageReadEntity::class.java,
            "MessageRead",
            MessageReadEntity.getColumnNames(),
            "timestamp  <= ? AND cid = ?",
            arrayOf(timestamp.toString(), cid),
            null,
            limit.toString()
        ) ?: return emptyList()
        cursor.use {
            val result = ArrayList<MessageReadEntity>(it.count)
            while (it.moveToNext()) {
                val entity = MessageReadEntity()
                entity.fillWithCursor(cursor)
                result.add(entity)
            }
            return result
        }
    }

    /**
     * Looks up the row for one cid and mid pair with no limit. It returns only the first row read,
     * or null when no row matches or the query returned no cursor.
     */
    override fun getMessageReadInfo(cid: String, mid: String): MessageReadEntity? {
        val cursor = mDBManager.query(
            getDingTalkDatabaseNameV2(),
            MessageReadEntity::class.java,
            "MessageRead",
            MessageReadEntity.getColumnNames(),
            "cid = ? AND mid  = ?",
            arrayOf(cid, mid),
            null,
            null
        ) ?: return null
        cursor.use {
            if (it.moveToNext()) {
                val entity = MessageReadEntity()
                entity.fillWithCursor(cursor)
                return entity
            }
        }
        return null
    }

    override fun saveMessageReadInfos(messageReadInfos: List<MessageReadEntity>) {
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), {
            var sqLiteStatement: SQLiteStatement? = null
            try {
                sqLiteStatement = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(), MessageReadEntity::class.java,
                    DatabaseUtils.getReplaceStatement(MessageReadEntity::class.java, "MessageRead")
                )

                // One compiled statement serves every entity, and clearBindings after each execute
                // keeps one entity's values from carrying into the next. An empty list executes
                // nothing.
                for (entity in messageReadInfos) {
                    entity.bindArgs(sqLiteStatement)
                    sqLiteStatement.execute()
                    sqLiteStatement.clearBindings()
                }
            } catch (e: java.lang.Exception) {
                // Any failure stops the loop, is logged and is rethrown, so execInTransaction rolls
                // the batch back instead of committing part of it.
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "insertMessageReadInfoList: ", e)
                throw e
            } finally {
                // Runs on success and failure alike, so the compiled statement is released even
                // when compiling or executing throws.
                closeSQLiteStatement(sqLiteStatement)
            }
        }, null)
    }

    override fun deleteMessageReadInfos(messageReadInfos: List<MessageReadEntity>) {
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), {
            var sqLiteStatement: SQLiteStatement? = null
            try {
                sqLiteStatement = mDBManager.compileStatement(
                    getDingTalkDatabaseNameV2(), MessageReadEntity::class.java,
                    DatabaseUtils.getUpdateStatement(MessageReadEntity::class.java, "MessageRead")
                )

                for (entity in messageReadInfos) {
                    entity.bindArgs(sqLiteStatement)
                    sqLiteStatement.execute()
                    sqLiteStatement.clearBindings()
                }
            } catch (e: java.lang.Exception) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "updateMessageReadInfoList: ", e)
                throw e
            } finally {
                closeSQLiteStatement(sqLiteStatement)
            }
        }, null)
    }
}
