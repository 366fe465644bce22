/*
 * The metadata of an encrypted upload: which plain file (MD5 and path) an encrypted file (MD5 and
 * path) was made from, with its acl and content key (cwk). create and convert move it to and from
 * its EncryptFileMeta table row (EncryptFileMetaEntity).
 */
package com.alibaba.taurus.disk.core.upload.model

import com.alibaba.taurus.disk.core.db.EncryptFileMetaEntity

data class EncryptFileMeta(
    val encryptFileMd5: String,
    val sourceFileMd5: String,
    val sourceFilePath: String,
    val encryptFilePath: String,
    val acl: String,
    val cwk: String
) {
    companion object {
        fun create(entity: EncryptFileMetaEntity): EncryptFileMeta {
            return EncryptFileMeta(
                entity.encryptFileMd5, entity.sourceFileMd5, entity.sourceFilePath,
                entity.encryptFilePath, entity.acl, entity.cwk
            )
        }

        fun convert(meta: EncryptFileMeta): EncryptFileMetaEntity {
            return EncryptFileMetaEntity().apply {
                encryptFileMd5 = meta.encryptFileMd5
                sourceFileMd5 = meta.sourceFileMd5
                sourceFilePath = meta.sourceFilePath
                encryptFilePath = meta.encryptFilePath
                acl = meta.acl
                cwk = meta.cwk
            }
        }
    }
}
