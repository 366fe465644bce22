/*
 * Answers whether the current bundle may download the disk entry given by spaceId and dentryId.
 * handle checks both parameters on the calling thread and then runs CanDownloadTask on the
 * ThreadPool executor, which queries DiskService2 for the entry's permissions synchronously. The
 * result is posted through MainThread, so the callback fires there. A failed lookup forwards the
 * service's error code and message, and otherwise a CanDownloadObject reports the download flag.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.disk.openapi.external.model.CanDownloadObject
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import java.io.Serializable

/**
 * 查询文件是否可下载
 */
class CanDownloadHandler : ApiHandler2 {

    private val SPACE_ID_KEY = "spaceId"

    private val DENTRY_ID_KEY = "dentryId"

    override val name2: String
        get() = "dingtalk.disk.canDownload"

    override fun handle(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?) {
        val spaceId = request.params.get(SPACE_ID_KEY)
        val dentryId = request.params.get(DENTRY_ID_KEY)
        // Null and empty values both fail here with code "2", and nothing is queued.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            callback?.onException("2", "dentryId or spaceId is empty!")
            return
        }
        ThreadPool.getInstance().getBackgroundExecutor().execute(CanDownloadTask(spaceId, dentryId, bundleId, callback))
    }

    private class CanDownloadTask(private val spaceId: String?, private val dentryId: String?, private val bundleId: String, private val callback: ApiCallback<ApiResponse>?) : Runnable {

        override fun run() {
            val diskService = ServiceLocator2.get(DiskService2::class.java)
            //get the permission info
            val permissionResult = diskService!!.getDentryPermissions(spaceId!!, dentryId!!, bundleId)
            MainThread.post(object : Runnable {
                override fun run() {
                    if (!permissionResult.isSuccess) {
                        callback?.onException(permissionResult.error.code, permissionResult.error.message)
                    } else {
                        val canDownload = CanDownloadObject()
                        // canDownload is true exactly when the returned permissions contain
                        // DOWNLOAD; other permissions do not matter.
                        canDownload.canDownload = permissionResult.data?.contains(DentryPermission.DOWNLOAD) == true
                        callback?.onSuccess(ApiResponse(canDownload as Serializable))
                    }
                }
            })
        }
    }
}
