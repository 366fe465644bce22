/*
 * Declares the disk service: choosing source and target spaces, uploads and downloads that report
 * through listener callbacks, and synchronous dentry, folder, permission and quota calls that wrap
 * results in ApiResponse. Uploads take an UploadRequest2 and report through TransferListener.
 * Downloads take a DiskFileRequest and report through DownloadCallback. copyDentry returns its
 * ApiResponse directly, while copyDentryAsync delivers the result to a ResultCallback.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder

interface DiskService2 {

    fun selectSource(spaceTarget: SpaceTarget)
    fun selectTarget(spaceSourceHolder: SpaceSourceHolder)


    /**
     * Every method has an empty default body, so a caller can pass an object that overrides only
     * the stages it needs.
     */
    interface DownloadCallback {
        fun onStart(identifier: String) {}
        fun onProgress(current: Long, total: Long) {}
        fun onDownloaded(diskFile: DiskFile, localPath: String) {}
        fun onFailed(errorCode: String, errorMsg: String) {}
    }

    interface TransferListener {
        fun onStart(identifier: String){}
        fun onProgress(current: Long, total: Long){}
        fun onFileReady(diskFile: DiskFile){}
        fun onFailed(errorCode: String, errorMsg: String) {}
    }


    fun getDownloadUrl(spaceId: String, dentryId: String): ApiResponse<String?>


    /**
     * Both transfer methods accept a null listener or callback.
     */
    fun uploadFileTo(uploadRequest: UploadRequest2, transferListener: TransferListener?)
    fun downloadFile(diskFileRequest: DiskFileRequest, downloadCallback: DownloadCallback?)
    fun clearDownloadCache(spaceId: String)

    fun createDentry(spaceId: String, parentId: String, name: String): ApiResponse<DiskFile>
    fun deleteDentry(spaceId: String, dentryId: String): ApiResponse<Boolean>
    fun renameDentry(spaceId: String, dentryId: String): ApiResponse<Boolean?>


    fun getDentry(spaceId: String, dentryId: String): ApiResponse<DiskFile>
    fun getFolder(copyDentryModel: CopyDentryModel): ApiResponse<DiskFolder?>

    fun getRootSpaceIds(): List<String?>
    fun removeSpace(spaceId: String)

    fun copyDentry(copyDentryModel: CopyDentryModel): ApiResponse<DiskFile?>
    fun copyDentryAsync(copyDentryModel: CopyDentryModel, resultCallback: ResultCallback<DiskFile?>)

    fun checkDentries(spaceId: String, highLightDentryIds: MutableList<String?>): ApiResponse<Boolean>
    fun launchDisk(context: Context, spaceId: String, parentId: String)

    fun hasPermission(
        spaceId: String,
        dentryId: String,
        permissionId: String
    ): ApiResponse<Boolean>

    /**
     * 获取文件或空间权限
     */
    fun getDentryPermissions(
        spaceId: String,
        dentryId: String,
        type: String? = null
    ): ApiResponse<List<DentryPermission?>?>

    /**
     * 获取空间权限
     */
    fun getSpacePermissions(
        spaceId: String,
        dentryId: String
    ): ApiResponse<List<DentryPermission?>?>


    /**
     * Shared constants, reachable as DiskService2.SUCCESS_CODE and DiskService2.APP_ID from any
     * implementation or caller.
     */
    companion object {
        const val SUCCESS_CODE: String = "0"
        const val APP_ID = "13023003"
    }

    /**
     * Quota values are plain Long counts, and no unit is declared here.
     */
    fun isLoggedIn(): Boolean
    fun getUsedQuota(): Long
    fun getTotalQuota(): Long
}
