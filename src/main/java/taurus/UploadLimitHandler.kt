/*
 * Answers the canUploadFileToDisk call by checking a list of local paths against the disk's
 * maximum upload size. handle routes that one name to checkUploadLimit and logs any other. The
 * check replies true when no existing file exceeds the limit. Otherwise it fails with code 300019
 * and a message showing the formatted limit.
 */
package taurus

import java.io.File

class UploadLimitHandler : JsMethodHandler {

    companion object {
        private const val LOG_TAG = "UploadLimitMethodHandler"

        private const val METHOD_CAN_UPLOAD = "canUploadFileToDisk"
    }

    override fun handle(name: String, context: ApiRequest2, callback: JsApiCallback2?) {
        when (name) {
            METHOD_CAN_UPLOAD ->  checkUploadLimit(context, callback)
            else -> Logger.error(LOG_TAG, "UploadLimitMethodHandler could not handle js method $name!")
        }
    }

    private fun checkUploadLimit(request: ApiRequest2, callback: JsApiCallback2?) {
        try {
            val jsonObject = request.getParams()
            val paths = jsonObject.getJSONArray("paths").toJavaList(String::class.java) ?: emptyList()
            // An empty paths list fails with code 2 before any file is checked.
            if(paths.isEmpty()) {
                callback!!.fail("2")
                return
            }

            var isAllFilesCanUpload = true
            for(localPath in paths) {
                val file = File(localPath)
                // Paths that do not exist are skipped. A file exactly at the limit passes because
                // the test is strict. The first oversized file stops the loop.
                if(file.exists()) {
                    if(file.length() > FileSizeUtils.getDiskMaxUploadSize()) {
                        isAllFilesCanUpload = false
                        break
                    }
                }
            }

            if(isAllFilesCanUpload) {
                callback?.success(true)
            } else {
                callback?.fail("300019", AppContext.getApplication().getString(R.string.disk_max_upload_tips, SizeFormatter.format(FileSizeUtils.getDiskMaxUploadSize())))
            }
        } catch (e : Exception) {
            // Any exception, such as a missing paths key whose null array throws on toJavaList,
            // ends here with code 50001.
            callback?.fail("50001", AppContext.getApplication().getString(R.string.disk_unknown_error))
            Logger.exception(LOG_TAG, "", e)
        }
    }

    override fun isSupported(name: String): Boolean {
        return methodNames().contains(name)
    }

    override fun methodNames(): List<String> {
        return listOf(METHOD_CAN_UPLOAD)
    }
}
