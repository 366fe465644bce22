package taurus

import com.alibaba.taurus.disk.core.db.EncryptFileMetaEntity
import com.alibaba.taurus.disk.core.upload.model.EncryptFileMeta

object EncryptFileMetaRepository {

    fun getMeta(userId: String, encryptFileMd5: String): EncryptFileMeta? {
        val dataSource = DiskDatabase.getEncryptFileMetaDataSource().getDataSource()
        val encryptFileMetaEntity = dataSource.findByEncryptFileMd5(encryptFileMd5)
        return encryptFileMetaEntity?.let { EncryptFileMeta.create(it) }
    }

    fun saveMeta(userId: String, meta: EncryptFileMeta) {
        val dataSource = DiskDatabase.getEncryptFileMetaDataSource().getDataSource()
        dataSource.insert(EncryptFileMeta.convert(meta))
    }

    fun deleteMeta(userId: String, encryptFileMd5: String) {
        val dataSource = DiskDatabase.getEncryptFileMetaDataSource().getDataSource()
        dataSource.delete(EncryptFileMetaEntity().apply {
            this.encryptFileMd5 = encryptFileMd5
        })
    }
}
