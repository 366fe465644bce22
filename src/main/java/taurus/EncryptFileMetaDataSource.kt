/*
 * Implements the metadata contract on the EncryptFileMeta table in the database named by
 * getDingTalkDatabaseNameV2, with lookups and deletes matched on the encryptFileMd5 column. The
 * factory registers it under dataSourceName, the same string getDataSourceName returns, and later
 * fetches it by that name.
 */
package taurus

import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.taurus.disk.core.db.EncryptFileMetaEntity

/**
 * <pre>
 *  File: EncryptFileMetaDataSource
 *  Desc: 加密文件元数据数据源
 * </pre>
 */
class EncryptFileMetaDataSource : AbsDataSource(), EncryptFileMetaDao {

    companion object EncryptFileMetaDataSourceCompanion {
        const val dataSourceName = "EncryptFileMetaDataSource"
    }

    override fun findByEncryptFileMd5(encryptFileMd5: String): EncryptFileMetaEntity? {
        val cursor = mDBManager.query(getDingTalkDatabaseNameV2(), EncryptFileMetaEntity::class.java
                , "EncryptFileMeta", EncryptFileMetaEntity.ALL_COLUMN
                , "encryptFileMd5 = ?", arrayOf(encryptFileMd5), null, null)
        cursor?.use {
            // Only the first matching row is read; a null cursor or no match returns null.
            if (it.moveToFirst()) {
                val encryptFileMetaEntity = EncryptFileMetaEntity()
                encryptFileMetaEntity.fillWithCursor(it)
                return encryptFileMetaEntity
            }
        }
        return null
    }


    override fun insert(meta: EncryptFileMetaEntity): Long {
        var sqLiteStatement: SQLiteStatement? = null
        // Returns 1 on success and 0 on any exception, never a row id; the statement is closed in
        // finally in both cases.
        return try {
            sqLiteStatement = mDBManager.compileStatement(getDingTalkDatabaseNameV2()
                    , EncryptFileMetaEntity::class.java
                    , DatabaseUtils.getReplaceStatement(EncryptFileMetaEntity::class.java
                    , "EncryptFileMeta"))
            meta.bindArgs(sqLiteStatement)
            sqLiteStatement!!.execute()
            sqLiteStatement.clearBindings()
            1L
        } catch (e: Exception) {
            Logger12.error(dataSourceName, "insert: ", e)
            0L
        }finally {
            closeSQLiteStatement(sqLiteStatement)
        }
    }

    /**
     * Removes every row whose encryptFileMd5 equals the entity's, whatever its other fields hold.
     */
    override fun delete(entity: EncryptFileMetaEntity) {
        mDBManager.delete(getDingTalkDatabaseNameV2(), EncryptFileMetaEntity::class.java, "EncryptFileMeta"
                , "encryptFileMd5 = ?", arrayOf(entity.encryptFileMd5))
    }

    override fun getDataSourceName(): String = dataSourceName
}
