/*
 * The group photos kept on disk for sharing (GroupPhotoManager.getSharedDataDir): GroupPhotoManager
 * writes each task info that brings a new merged-photo media id, and the info it holds when its
 * meeting ends. Only the photo of that info stays; other group photos in the folder are removed
 * (all of them for null info or an info without media id).
 */
package taurus

import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoInfoModel

object GroupPhotoMediaCache {

    private const val FILE_PREFIX = "Dingtalk_conf_group_photo_"

    @JvmStatic
    fun update(info: MoziGroupPhotoInfoModel?) {
        val keep = GroupPhotoManager.buildMediaPath(info)
        GroupPhotoManager.getSharedDataDir().listFiles()?.forEach { file ->
            if (file.isFile && file.name.startsWith(FILE_PREFIX) && file.path != keep) {
                file.delete()
            }
        }
    }
}
