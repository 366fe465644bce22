/*
 * Stores and reads full-link node entities in the IMFullLinkNode table of the database named by
 * getDingTalkDatabaseNameV2, using the mDBManager inherited from AbsDataSource. Reads query the
 * table, either whole or filtered by tcid, and turn each cursor row into a fresh entity with
 * fillWithCursor. Writes compile a statement from the entity class and bind one entity. Deletes
 * remove rows by tcid or remove every row. The companion's source name is the key a manager uses
 * to register and look up this class.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.im.db.IMFullLinkNodeEntity

class IMFullLinkDataSource : AbsDataSource(), IFullLinkDataSource {
    companion object {
        const val sourceName = "IMFullLinkDataSource"
    }

    override fun getDataSourceName(): String = sourceName

    override fun loadAll(): List<IMFullLinkNodeEntity> {
        val cursor = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(), IMFullLinkNodeEntity::class.java, "IMFullLinkNode",
            IMFullLinkNodeEntity.getColumns(), null, null, null, null)
        // A null cursor yields an empty list; otherwise use closes the cursor after every row has
        // been read, even if reading throws.
        return cursor?.use {
            ArrayList<IMFullLinkNodeEntity>(cursor.count).apply {
                while (cursor.moveToNext()) IMFullLinkNodeEntity().apply {
                    fillWithCursor(cursor)
                }.let {
                    add(it)
                }
            }
        } ?: emptyList()
    }

    override fun loadByTcid(tcid: String): List<IMFullLinkNodeEntity> {
        val cursor = mDBManager.query(
            AbsDataSource.getDingTalkDatabaseNameV2(), IMFullLinkNodeEntity::class.java, "IMFullLinkNode",
            IMFullLinkNodeEntity.getColumns(), "tcid = ?", arrayOf(tcid), null, null)
        return cursor?.use {
            ArrayList<IMFullLinkNodeEntity>(cursor.count).apply {
                while (cursor.moveToNext()) IMFullLinkNodeEntity().apply {
                    fillWithCursor(cursor)
                }.let {
                    add(it)
                }
            }
        } ?: emptyList()
    }

    override fun insert(nodeEntity: IMFullLinkNodeEntity) {
        var stmt: SQLiteStatement? = null
        try {
            stmt = mDBManager.compileStatement(
                AbsDataSource.getDingTalkDatabaseNameV2(),
                IMFullLinkNodeEntity::class.java,
                DatabaseUtils.getReplaceStatement(
                    IMFullLinkNodeEntity::class.java, "IMFullLinkNode"
                )
            )
            // Any failure in compiling, binding or executing is logged and swallowed, so callers
            // get no signal that the row was not written; the statement is still closed in
            // finally.
            nodeEntity.bindArgs(stmt)
            stmt.execute()
            stmt.clearBindings()
        } catch (e: Exception) {
            Logger2.logException("IMFullLinkDataSource", "insertFullLinkNode: ", e)
        } finally {
            closeSQLiteStatement(stmt)
        }
    }

    override fun deleteByTcid(tcid: String) {
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(), IMFullLinkNodeEntity::class.java, "IMFullLinkNode",
            "tcid = ?", arrayOf(tcid))
    }

    fun deleteAll() {
        // Passing null selection and arguments makes the delete apply to every row in the table.
        mDBManager.delete(
            AbsDataSource.getDingTalkDatabaseNameV2(), IMFullLinkNodeEntity::class.java, "IMFullLinkNode",
            null, null)
    }
}
