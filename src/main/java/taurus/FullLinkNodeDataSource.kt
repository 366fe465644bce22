/*
 * Persists IMFullLinkNodeEntity rows in the IMFullLinkNode table of the V2 database through the
 * inherited mDBManager. Reads turn each cursor row into a fresh entity via fillWithCursor. Saves
 * compile a replace statement and bind the entity's fields, and deletes run either by tcid or over
 * the whole table. The registry finds this source by dataSourceName, which getDataSourceName
 * returns.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.im.db.IMFullLinkNodeEntity

/**
 * 全链路埋点数据库
 */
class FullLinkNodeDataSource : AbsDataSource(), FullLinkNodeDao {
    override fun getAllNodes(): List<IMFullLinkNodeEntity?> {
        // With no selection, ordering or limit, every row is returned; a null cursor gives an
        // empty list.
        val cursor = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            IMFullLinkNodeEntity::class.java,
            "IMFullLinkNode",
            IMFullLinkNodeEntity.getColumns(),
            null,
            null,
            null,
            null
        ) ?: return emptyList()
        val nodeList: MutableList<IMFullLinkNodeEntity?> = ArrayList(cursor.count)
        // use closes the cursor even if filling an entity throws.
        cursor.use {
            while (cursor.moveToNext()) {
                val node = IMFullLinkNodeEntity()
                node.fillWithCursor(cursor)
                nodeList.add(node)
            }
        }
        return nodeList
    }

    override fun getNodesByTcid(tcid: String): List<IMFullLinkNodeEntity> {
        // The tcid is passed as a bound argument rather than spliced into the SQL text.
        val cursor = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            IMFullLinkNodeEntity::class.java,
            "IMFullLinkNode",
            IMFullLinkNodeEntity.getColumns(),
            "tcid = ?",
            arrayOf(tcid.toString()),
            null,
            null
        ) ?: return emptyList()
        val nodeList: MutableList<IMFullLinkNodeEntity> = ArrayList(cursor.count)
        cursor.use {
            while (cursor.moveToNext()) {
                val node = IMFullLinkNodeEntity()
                node.fillWithCursor(cursor)
                nodeList.add(node)
            }
        }
        return nodeList
    }

    override fun saveNode(node: IMFullLinkNodeEntity) {
        var stmt: SQLiteStatement? = null
        try {
            // The statement is compiled anew on every save and released in finally.
            stmt = mDBManager.compileStatement(
                AbsDataSource.getDingTalkDatabaseNameV2(),
                IMFullLinkNodeEntity::class.java,
                DatabaseUtils.getReplaceStatement(IMFullLinkNodeEntity::class.java, "IMFullLinkNode")
            )
            node.bindArgs(stmt)
            stmt!!.execute()
            stmt.clearBindings()
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(FullLinkNodeDataSource.dataSourceName, "insertFullLinkNode: ", e)
        } finally {
            // Runs even when compilation failed, in which case stmt is still null.
            closeSQLiteStatement(stmt)
        }
    }

    override fun deleteNodesByTcid(tcid: String) {
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            IMFullLinkNodeEntity::class.java,
            "IMFullLinkNode",
            "tcid = ?",
            arrayOf(tcid.toString())
        )
    }

    /**
     * A null where clause removes every row; this method is not on FullLinkNodeDao, so callers
     * need the concrete type.
     */
    fun deleteAllNodes() {
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(),
            IMFullLinkNodeEntity::class.java,
            "IMFullLinkNode",
            null,
            null
        )
    }

    override fun getDataSourceName(): String {
        return FullLinkNodeDataSource.dataSourceName
    }

    companion object {
        const val dataSourceName = "IMFullLinkDataSource"
    }
}
