/*
 * Stores UploadFileInfo rows in the UploadFileInfo table of the database named by
 * getDingTalkDatabaseNameV2, using the mDBManager inherited from AbsDataSource. Each write follows
 * the same steps: compile a statement from DatabaseUtils, let the UploadFileInfo bind its own
 * arguments, execute, clear the bindings, and close the statement in finally. Deletes and queries
 * match rows by targetPath through an IN clause with one placeholder per path, so paths are always
 * passed as bound arguments and never spliced into the SQL text. Query results are rebuilt by
 * filling a new UploadFileInfo from each cursor row.
 */
package taurus

import android.database.Cursor
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.android.metax.core.db.UploadFileInfo

class UploadFileDataSource : AbsDataSource(), UploadFileDao {
    companion object {
        const val TAG = "UploadFileDataSource"
    }

    /**
     * Returns the row id from executeInsert, or 0 when any step throws. The exception is logged,
     * and finally still closes the statement.
     */
    override fun insert(uploadFileInfo: UploadFileInfo): Long {
        var rowId: Long = 0
        var sqLiteStatement: SQLiteStatement? = null
        try {
            val insertStatement = DatabaseUtils.getInsertStatement(UploadFileInfo::class.java, "UploadFileInfo")
            sqLiteStatement = mDBManager.compileStatement(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, insertStatement)
            uploadFileInfo.bindArgs(sqLiteStatement)
            rowId = sqLiteStatement.executeInsert()
            sqLiteStatement.clearBindings()
        } catch (e: Exception) {
            CoreLogger.infoWithThrowable(TAG, "insert: ", e)
            return 0
        } finally {
            closeSQLiteStatement(sqLiteStatement)
        }
        return rowId
    }

    override fun insertAll(uploadFileInfos: MutableList<UploadFileInfo>) {
        // A single item skips the transaction and goes through insert, and its row id is dropped.
        if (uploadFileInfos.size == 1) {
            insert(uploadFileInfos[0])
            return
        }
        // Two or more items reuse one compiled statement for every row, clearing its bindings
        // between rows, and the whole loop runs inside execInTransaction. An empty list still
        // opens the transaction but inserts nothing.
        val task: Runnable = Runnable {
            var sqLiteStatement: SQLiteStatement? = null
            try {
                val insertStatement = DatabaseUtils.getInsertStatement(UploadFileInfo::class.java, "UploadFileInfo")
                sqLiteStatement = mDBManager.compileStatement(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, insertStatement)
                for (uploadFileInfo in uploadFileInfos) {
                    uploadFileInfo.bindArgs(sqLiteStatement)
                    // execute is called rather than executeInsert, so no row ids are collected for
                    // the batch.
                    sqLiteStatement.execute()
                    sqLiteStatement.clearBindings()
                }
            } catch (e: Exception) {
                CoreLogger.infoWithThrowable(TAG, "insert: ", e)
                throw e
            } finally {
                closeSQLiteStatement(sqLiteStatement)
            }
        }
        mDBManager.execInTransaction(getDingTalkDatabaseNameV2(), task, null)
    }

    override fun update(uploadFileInfo: UploadFileInfo) {
        var sqLiteStatement: SQLiteStatement? = null
        // Failures are logged and not rethrown, so the caller gets no signal about whether the row
        // changed.
        try {
            val updateStatement = DatabaseUtils.getUpdateStatement(UploadFileInfo::class.java, "UploadFileInfo")
            sqLiteStatement = mDBManager.compileStatement(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, updateStatement)
            uploadFileInfo.bindArgs(sqLiteStatement)
            sqLiteStatement.execute()
            sqLiteStatement.clearBindings()
        } catch (e: Exception) {
            CoreLogger.infoWithThrowable(TAG, "insert: ", e)
        } finally {
            closeSQLiteStatement(sqLiteStatement)
        }
    }

    override fun delete(uploadFileInfo: UploadFileInfo) {
        // Removes every row whose targetPath equals this item's path, whatever its other fields
        // hold.
        mDBManager.delete(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, "UploadFileInfo", "targetPath = ?", arrayOf(uploadFileInfo.targetPath))
    }

    override fun deleteAll(uploadFileInfos: MutableList<UploadFileInfo>) {
        if (uploadFileInfos.isEmpty()) {
            return
        }
        if (uploadFileInfos.size == 1) {
            delete(uploadFileInfos[0])
            return
        }
        val whereSBuilder = StringBuilder()
        whereSBuilder.append("targetPath IN (")
        val whereArgs = ArrayList<String>(uploadFileInfos.size)
        // Example: three items build "targetPath IN (?,?,?)" with their three paths as arguments
        // in list order. The closing parenthesis is written together with the last placeholder.
        for (i in uploadFileInfos.indices) {
            if (i == uploadFileInfos.size - 1) {
                whereSBuilder.append("?)")
            } else {
                whereSBuilder.append("?,")
            }
            whereArgs.add(uploadFileInfos.get(i).targetPath)
        }
        mDBManager.delete(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, "UploadFileInfo", whereSBuilder.toString(), whereArgs.toTypedArray())
    }

    override fun queryByFileType(mediaType: Int, targetPaths: MutableList<String>): List<UploadFileInfo> {
        if (targetPaths.isEmpty()) {
            return emptyList()
        }
        val whereSBuilder = StringBuilder()
        whereSBuilder.append("fileType = ? AND targetPath IN (")
        val whereArgs = ArrayList<String>(targetPaths.size + 1)
        // The media type goes first because fileType = ? is the first placeholder, and the paths
        // follow. For example, type 2 with paths a and b gives the arguments 2, a, b for "fileType
        // = ? AND targetPath IN (?,?)".
        whereArgs.add(mediaType.toString())
        for (i in targetPaths.indices) {
            if (i == targetPaths.size - 1) {
                whereSBuilder.append("?)")
            } else {
                whereSBuilder.append("?,")
            }
            whereArgs.add(targetPaths[i])
        }
        val cursor = mDBManager.query(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, "UploadFileInfo", UploadFileInfo.ALL_COLUMN, whereSBuilder.toString(), whereArgs.toTypedArray<String>(), null, null)
        // A null cursor yields an empty list. Otherwise use closes the cursor after every row has
        // been copied into its own UploadFileInfo, with the list presized to the row count.
        if (cursor != null) {
            val infoList = ArrayList<UploadFileInfo>(cursor.count)
            cursor.use {
                while (cursor.moveToNext()) {
                    val info = UploadFileInfo()
                    info.fillWithCursor(cursor)
                    infoList.add(info)
                }
            }
            return infoList
        }
        return emptyList()
    }

    /**
     * Works like queryByFileType without the fileType filter, so the result may hold rows of any
     * file type.
     */
    override fun queryByTargetPaths(targetPaths: MutableList<String>): List<UploadFileInfo> {
        if (targetPaths.isEmpty()) {
            return emptyList()
        }
        val whereSBuilder: StringBuilder = StringBuilder()
        whereSBuilder.append("targetPath IN (")
        val whereArgs = ArrayList<String>(targetPaths.size)
        for (i in targetPaths.indices) {
            if (i == targetPaths.size - 1) {
                whereSBuilder.append("?)")
            } else {
                whereSBuilder.append("?,")
            }
            whereArgs.add(targetPaths.get(i))
        }
        val cursor: Cursor? = mDBManager.query(
            getDingTalkDatabaseNameV2(),
            UploadFileInfo::class.java,
                "UploadFileInfo",
            UploadFileInfo.ALL_COLUMN,
            whereSBuilder.toString(),
            whereArgs.toTypedArray(),
            null,
            null
        )
        if (cursor != null) {
            val infoList = ArrayList<UploadFileInfo>(cursor.count)
            cursor.use {
                while (cursor.moveToNext()) {
                    val info = UploadFileInfo()
                    info.fillWithCursor(cursor)
                    infoList.add(info)
                }
            }
            return infoList
        }
        return emptyList()
    }

    /**
     * Rows whose fileType is one of fileTypes, e.g. ["java", "anr"] gives "fileType IN (?,?)".
     */
    override fun queryByBizTypes(fileTypes: List<String>): List<UploadFileInfo> {
        if (fileTypes.isEmpty()) {
            return emptyList()
        }
        val where = "fileType IN (" + fileTypes.joinToString(",") { "?" } + ")"
        return queryWhere(where, fileTypes.toTypedArray())
    }

    /**
     * Rows at the given stage, narrowed to fileTypes when a non-empty list is given.
     */
    override fun queryByStage(stage: Int, fileTypes: List<String>?): List<UploadFileInfo> {
        if (fileTypes.isNullOrEmpty()) {
            return queryWhere("stage = ?", arrayOf(stage.toString()))
        }
        val where = "stage = ? AND fileType IN (" + fileTypes.joinToString(",") { "?" } + ")"
        return queryWhere(where, arrayOf(stage.toString()) + fileTypes.toTypedArray())
    }

    private fun queryWhere(where: String, whereArgs: Array<String>): List<UploadFileInfo> {
        val cursor: Cursor = mDBManager.query(getDingTalkDatabaseNameV2(), UploadFileInfo::class.java, "UploadFileInfo",
            UploadFileInfo.ALL_COLUMN, where, whereArgs, null, null) ?: return emptyList()
        val infoList = ArrayList<UploadFileInfo>(cursor.count)
        cursor.use {
            while (cursor.moveToNext()) {
                val info = UploadFileInfo()
                info.fillWithCursor(cursor)
                infoList.add(info)
            }
        }
        return infoList
    }

    /**
     * Reports the same TAG that the log calls use.
     */
    override fun getDataSourceName(): String? {
        return TAG
    }
}
