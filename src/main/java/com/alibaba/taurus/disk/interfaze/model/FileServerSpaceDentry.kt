/*
 * FILE_SERVER-type Space2: a file kept on the IM file server, named by its media id, with the file
 * name, size and encryption meta a copy into a disk space needs. Used only as a copy source, built
 * through the companion factory.
 */
package com.alibaba.taurus.disk.interfaze.model

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import taurus.Space2

class FileServerSpaceDentry private constructor(
    val mediaId: String,
    val fileName: String,
    val fileSize: Long,
    val encryptMeta: EncryptMeta
) : Space2(SpaceType.FILE_SERVER) {

    override fun toString(): String {
        return "{spaceType: $spaceType, mediaId: $mediaId, fileName: $fileName, fileSize: $fileSize}"
    }

    companion object {
        @JvmStatic
        fun asSource(mediaId: String, fileName: String, fileSize: Long, encryptMeta: EncryptMeta): FileServerSpaceDentry {
            return FileServerSpaceDentry(mediaId, fileName, fileSize, encryptMeta)
        }
    }
}
