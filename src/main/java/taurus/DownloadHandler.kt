/*
 * Downloads a disk file into the app cache for a request naming spaceId and dentryId. After both
 * parameters are checked, a ThreadPool task fetches the file info to pick a local name, confines
 * that name to the cache directory and then fetches the entry's permissions. Back on the main
 * thread, a failed lookup or a missing DOWNLOAD permission ends with an error, and otherwise
 * downloadFile starts the transfer through DiskService2. DownloadCallback reports the saved path
 * or the service's error.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.disk.openapi.external.model.DownloadObject
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.File
import java.io.Serializable

/**
 * 下载文件
 */
class DownloadHandler : ApiHandler2 {

    private val SPACE_ID_KEY = "spaceId"

    private val DENTRY_ID_KEY = "dentryId"

    /**
     * Computed once per handler instance from the application cache directory; every download is
     * placed directly inside it.
     */
    private val downloadCacheDir = AppContext2.getApplication().getCacheDir().getAbsolutePath() + File.separator + "TaurusDisk" + File.separator + "open_file_download_cache"

    override val name2: String
        get() = "dingtalk.disk.download"

    override fun handle(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?) {
        val spaceId = request.params.get(SPACE_ID_KEY)
        val dentryId = request.params.get(DENTRY_ID_KEY)
        // Null and empty both count as missing and return code "2" without starting any work.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            callback?.onException("2", "spaceId or dentryId is empty!")
            return
        }
        ThreadPool.getInstance().getBackgroundExecutor().execute(object : Runnable {
            override fun run() {
                val diskService = ServiceLocator2.get(DiskService2::class.java)
                //获取文件信息
                val fileInfo = HistoryApi.fetchDentry(spaceId!!, dentryId!!, bundleId)
                val file = fileInfo.data
                // A failed lookup leaves data null, so file?.name is null and the fallback name is
                // used; spaceId "s1" and dentryId "d9" give "s1_d9.data".
                val localFilePath = if (TextUtils.isEmpty(file?.name)) {
                    Logger.error("DownloadHandler", "getFileInfo fail:" + JSON.toJSONString(fileInfo))
                    resolveInCacheDir(spaceId + "_" + dentryId + ".data")
                } else {
                    resolveInCacheDir(fileInfo.data.name)
                }
                // The error is posted so that it fires on the main thread, like the permission
                // results below.
                if (localFilePath == null) {
                    Logger.error("DownloadHandler", "invalid local file path for spaceId=$spaceId, dentryId=$dentryId")
                    MainThread.post(object : Runnable {
                        override fun run() {
                            callback?.onException("2", "invalid file name")
                        }
                    })
                    return
                }
                //get the permession info
                val permissionResult = diskService!!.getDentryPermissions(spaceId, dentryId, bundleId)
                MainThread.post(object : Runnable {
                    override fun run() {
                        if (!permissionResult.isSuccess) {
                            Logger.error("DownloadHandler", "getDentryPermissions fail:" + permissionResult.error.code + permissionResult.error.message)
                            callback?.onException(permissionResult.error.code, permissionResult.error.message)
                        } else {
                            if (permissionResult.data?.contains(DentryPermission.DOWNLOAD) == true) {
                                downloadFile(bundleId, spaceId, dentryId, localFilePath, callback)
                            } else {
                                // Code "7" separates a denied download from a failed permission
                                // lookup, which forwards the service's own code.
                                callback?.onException("7", "no permission download")
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Canonicalizes the cache directory and the joined name and accepts the name only if the
     * result sits directly in that directory. For example "report.pdf" passes, but "../x" resolves
     * to the parent and "a/b.txt" to a subfolder, so both yield null. The accepted path is built
     * from the raw downloadCacheDir and name, not from the canonical form.
     */
    private fun resolveInCacheDir(fileName: String): String? {
        val base = File(downloadCacheDir).canonicalFile
        val target = File(base, fileName).canonicalFile
        return if (target.parentFile == base) downloadCacheDir + File.separator + fileName else null
    }

    /**
     * Called on the main thread from the permission result; the request carries the checked local
     * path and the bundle id, and nothing starts when DiskService2 cannot be located.
     */
    private fun downloadFile(bundleId: String, spaceId: String, dentryId: String, localFilePath: String, callback: ApiCallback<ApiResponse>?) {
        val diskService = ServiceLocator2.get(DiskService2::class.java)
        if (diskService != null) {
            val diskFileRequest = DiskFileRequest.DiskFileRequestBuilder(spaceId, dentryId).withPath(localFilePath).withBundleId(bundleId).build()
            diskService.downloadFile(diskFileRequest, DownloadCallback(callback))
        }
    }

    /**
     * Only completion and failure reach the API caller; start and progress events are dropped.
     */
    private class DownloadCallback(private val callback: ApiCallback<ApiResponse>?) : DiskService2.DownloadCallback {

        /**
         * The path given by the service is returned as is inside DownloadObject.
         */
        override fun onDownloaded(diskFile: DiskFile, path: String) {
            val downloadObject = DownloadObject()
            downloadObject.path = path
            callback?.onSuccess(ApiResponse(downloadObject as Serializable))
        }

        override fun onProgress(downloaded: Long, total: Long) {}

        override fun onFailed(errorCode: String, errorMsg: String) {
            callback?.onException(errorCode, errorMsg)
        }

        override fun onStart(identifier: String) {}
    }
}
