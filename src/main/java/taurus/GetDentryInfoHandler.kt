/*
 * Serves the "dingtalk.disk.getDentryInfo" API call. It reads spaceId and dentryId from the
 * request and looks up the dentry with HistoryApi.fetchDentry on a ThreadPool executor. The result
 * goes back through MainThread.post, so the callback is invoked from that posted runnable and not
 * from the worker. On success the DiskFile is converted to a DiskFileInfoObject.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileInfoObject
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.Serializable

class GetDentryInfoHandler : ApiHandler2 {

    private val spaceIdKey = "spaceId"
    private val dentryIdKey = "dentryId"

    override val name2: String
        get() = "dingtalk.disk.getDentryInfo"

    override fun handle(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?) {
        val spaceId = request.params[spaceIdKey]
        val dentryId = request.params[dentryIdKey]
        // Both ids must be non-empty, and TextUtils.isEmpty also treats null as empty. If either
        // is empty, error code "2" is reported at once and no background work starts.
        if (!TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(dentryId)) {

            val task = Runnable {
                // The `!!` cannot throw here, because the isEmpty check above has already ruled
                // out null for both ids.
                val result = HistoryApi.fetchDentry(spaceId!!, dentryId!!, bundleId)
                val mainRunnable = Runnable {
                    if (result.isSuccess) {
                        // The converted info object is the payload of the response and is passed
                        // as a Serializable.
                        callback?.onSuccess(ApiResponse(result.model.toFileInfo() as Serializable))
                    } else {
                        callback?.onException(result.error.code, result.error.message)
                    }
                }

                MainThread.post(mainRunnable)
            }
            ThreadPool.getInstance().getBackgroundExecutor().execute(task)
        } else {
            callback?.onException("2", "dentryId or spaceId is empty!")
        }
    }

    /**
     * Copies only the nine listed fields from the DiskFile; any other DiskFile data is not carried
     * into the result.
     */
    private fun DiskFile.toFileInfo(): DiskFileInfoObject {
        val fileInfo = DiskFileInfoObject()
        fileInfo.setSpaceId(spaceId)
        fileInfo.setDentryId(id)
        fileInfo.setSize(size)
        fileInfo.setPath(path)
        fileInfo.setName(name)
        fileInfo.setDentryType(dentryType)
        fileInfo.setCreateTime(createTime)
        fileInfo.setModifiedTime(modifiedTime)
        fileInfo.setExtension(extension)
        return fileInfo
    }
}
