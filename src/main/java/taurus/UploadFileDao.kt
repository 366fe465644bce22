/*
 * Declares the storage operations for UploadFileInfo records: single and batch inserts, an update,
 * and deletes and lookups matched by target path, where one lookup is also narrowed by a numeric
 * file type, and lookups of the records of some file types (optionally at one stage).
 */
package taurus

import com.alibaba.taurus.android.metax.core.db.UploadFileInfo

interface UploadFileDao {
    fun insert(uploadFileInfo: UploadFileInfo): Long

    fun insertAll(uploadFileInfos: MutableList<UploadFileInfo>)

    fun update(uploadFileInfo: UploadFileInfo)

    fun delete(uploadFileInfo: UploadFileInfo)

    fun deleteAll(uploadFileInfos: MutableList<UploadFileInfo>)

    fun queryByFileType(mediaType: Int, targetPaths: MutableList<String>): List<UploadFileInfo>

    fun queryByTargetPaths(targetPaths: MutableList<String>): List<UploadFileInfo>

    fun queryByBizTypes(fileTypes: List<String>): List<UploadFileInfo>

    fun queryByStage(stage: Int, fileTypes: List<String>?): List<UploadFileInfo>
}
