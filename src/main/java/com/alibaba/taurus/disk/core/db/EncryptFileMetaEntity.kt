/*
 * Maps one row of the EncryptFileMeta table, linking an encrypted file to its source file by MD5
 * and path and storing the acl and cwk strings for it; the DBTable and DBColumn annotations drive
 * the table layout.
 */
package com.alibaba.taurus.disk.core.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = EncryptFileMetaEntity.TABLE_NAME)
class EncryptFileMetaEntity : BaseTableEntry() {
    /**
     * Indexed under efm_idx_ef_md5, so lookups by encrypted-file MD5 can use the index; sort fixes
     * the column order from 1 to 6.
     */
    @DBColumn(name = COLUMN_ENCRYPT_FILE_MD5, indexName = "efm_idx_ef_md5", sort = 1)
    var encryptFileMd5: String = ""

    @DBColumn(name = COLUMN_SOURCE_FILE_MD5, sort = 2)
    var sourceFileMd5: String = ""

    @DBColumn(name = COLUMN_SOURCE_FILE_PATH, sort = 3)
    var sourceFilePath: String = ""

    @DBColumn(name = COLUMN_ENCRYPT_FILE_PATH, sort = 4)
    var encryptFilePath: String = ""

    @DBColumn(name = COLUMN_ACL, sort = 5)
    var acl: String = ""

    @DBColumn(name = COLUMN_CWK, sort = 6)
    var cwk: String = ""

    companion object {
        const val TABLE_NAME = "EncryptFileMeta"
        const val COLUMN_ENCRYPT_FILE_MD5 = "encryptFileMd5"
        const val COLUMN_SOURCE_FILE_MD5 = "sourceFileMd5"
        const val COLUMN_ENCRYPT_FILE_PATH = "sourceFilePath"
        const val COLUMN_SOURCE_FILE_PATH = "encryptFilePath"
        const val COLUMN_ACL = "acl"
        const val COLUMN_CWK = "cwk"

        /**
         * Computed once, on first access, from this class's annotated columns and then reused.
         */
        val ALL_COLUMN: Array<String> by lazy {
            getColumnNames(EncryptFileMetaEntity::class.java)
        }
    }
}
