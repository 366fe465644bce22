/*
 * Serves the file upload API. It checks the request's path, guesses the MIME type from the file
 * extension, and hands the upload to ConversationHelper through registerSessionListener. Paths
 * inside the app's data directory but outside its files and cache directories are refused, and a
 * missing file fails before any upload is registered. UploadCallback maps the session's three
 * callbacks to the API result, and only onCancel reports success, carrying the id as mediaId.
 */
package taurus

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import java.io.File
import java.io.IOException

/**
 * 小程序上传文件
 */
class FileUploadHandler : ApiHandler3 {
    companion object {
        const val API_NAME: String = "dingtalk.file.upload"

        // 获取文件的路径
        private const val PARAM_PATH = "path"
        private const val BIZ_TYPE = "jsapi"
        /**
         * Used when the extension is missing or unknown to MimeTypeMap.
         */
        private const val DEFAULT_MIME_TYPE = "file/unknown"
    }

    override fun handleRequest(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>?
    ) {
        val param = request.params[PARAM_PATH].orEmpty()

        // 检查 path 参数是否为空
        if (TextUtils.isEmpty(param)) {
            callback?.onException("2", "path is empty!")
            return
        }

        // 验证文件是否存在；应用私有目录中 files、cache 以外的文件（数据库、偏好设置等）不允许上传
        val file = File(param)
        // This check runs before the existence check, so a refused path gets the same reply
        // whether the file exists or not.
        if (isPrivateFile(file)) {
            callback?.onException("2", "path is not allowed!")
            return
        }
        if (!file.exists()) {
            callback?.onException("2", file.absolutePath + " is not exists!")
            return
        }

        // 获取文件 MIME 类型
        val mimeType = getMimeType(param) ?: DEFAULT_MIME_TYPE

        // 提交文件上传任务
        val helper = ServiceLocator2.getService(
            ConversationHelper::class.java
        )
        helper?.registerSessionListener(
            SessionDetail.create(
                param,
                BIZ_TYPE,
                mimeType
            ), UploadCallback(callback)
        )
    }

    /**
     * Canonical paths resolve .. segments and symlinks, and the appended separator stops a sibling
     * directory whose name merely starts with the data directory's name from matching. For
     * example, with dataDir /data/data/app, /data/data/app/databases/x.db is refused and
     * /data/data/app/files/a.txt is allowed. With no context there is no check, and a path that
     * cannot be made canonical is refused.
     */
    private fun isPrivateFile(file: File): Boolean {
        val context = AppContext2.getContext() ?: return false
        return try {
            val target = file.canonicalPath + File.separator
            fun inside(dir: File?) = dir != null && target.startsWith(dir.canonicalPath + File.separator)
            inside(File(context.applicationInfo.dataDir)) && !inside(context.filesDir) && !inside(context.cacheDir)
        } catch (e: IOException) {
            true
        }
    }

    private fun getMimeType(path: String): String? {
        val extension = getFileExtension(path)
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension)
    }

    private fun getFileExtension(path: String): String {
        val i = path.lastIndexOf('.')
        // A trailing dot or no dot gives an empty extension, so "file." and "file" both fall back
        // to the default MIME type.
        return if (i > -1 && i < path.length - 1) {
            path.substring(i + 1)
        } else {
            ""
        }
    }

    override fun getApiName(): String {
        return API_NAME
    }

    private class UploadCallback(
        private val callback: ApiCallback<ApiResponse>?
    ) : SessionCallback2() {
        override fun onResult(messageId: String?, reason: String?) {
            callback?.onException("9", "$messageId:$reason")
        }

        override fun onCancel(id: String?) {
            val map: HashMap<String, String> = hashMapOf(Pair("mediaId", id ?: ""))
            callback?.onSuccess(
                ApiResponse(
                    map
                )
            )
        }

        override fun onEnd() {
            callback?.onException("3", "upload task is canceled.")
        }
    }
}
