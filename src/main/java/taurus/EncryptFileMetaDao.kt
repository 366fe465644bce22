/*
 * Contract for storing encrypted file metadata, looking it up by encrypted file MD5, and deleting
 * it.
 */
package taurus

import com.alibaba.taurus.disk.core.db.EncryptFileMetaEntity

/**
 * <pre>
 *  File: EncryptFileMetaDao
 *  Desc: 加密文件元数据dao层
 * </pre>
 */
interface EncryptFileMetaDao {
    fun insert(meta: EncryptFileMetaEntity): Long
    fun findByEncryptFileMd5(encryptFileMd5: String): EncryptFileMetaEntity?
    fun delete(meta: EncryptFileMetaEntity)
}
