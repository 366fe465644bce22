/*
 * Reads, saves and deletes the metadata of encrypted uploads (EncryptFileMeta) by the encrypted
 * file's MD5, in the disk database's EncryptFileMeta table (DiskDatabaseFactory's data source).
 */
package taurus

import com.alibaba.taurus.disk.core.db.EncryptFileMetaEntity
import com.alibaba.taurus.disk.core.upload.model.EncryptFileMeta

object EncryptFileMetaRepository {

    fun getMeta(userId: String, encryptFileMd5: String): EncryptFileMeta? {
        val dataSource = DiskDatabaseFactory.instance.encryptFileMetaDataSource
        val encryptFileMetaEntity = dataSource.findByEncryptFileMd5(encryptFileMd5)
        return encryptFileMetaEntity?.let { EncryptFileMeta.create(it) }
    }

    fun saveMeta(userId: String, meta: EncryptFileMeta) {
        val dataSource = DiskDatabaseFactory.instance.encryptFileMetaDataSource
        dataSource.insert(EncryptFileMeta.convert(meta))
    }

    fun deleteMeta(userId: String, encryptFileMd5: String) {
        val dataSource = DiskDatabaseFactory.instance.encryptFileMetaDataSource
        dataSource.delete(EncryptFileMetaEntity().apply {
            this.encryptFileMd5 = encryptFileMd5
        })
    }
}
