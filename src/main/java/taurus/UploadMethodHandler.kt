/*
 * Serves two JS methods, uploadToDisk and cancelUploadToDisk, by passing paths and identifiers to
 * UploadManager2. It relays each upload's start, progress, failure and success back to the web app
 * as DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE events. Construction registers one UploadTaskCallback
 * with UploadManager2. Each event is fired through the TaurusWebContainer obtained from
 * ServiceLocator and is keyed by the appId that came with the notification. uploadFile answers the
 * JS call before it starts the upload, so later outcomes arrive only as events.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * 文件上传回调处理
 */
class UploadMethodHandler : JsMethodHandler {

    private val methodNames: MutableList<String> = ArrayList()
    private var currentAppId: String = ""
    /**
     * Turns UploadManager2 notifications into encoded progress or error events. Each handler looks
     * up the container again on every call.
     */
    private val uploadCallback: UploadTaskCallback = object : UploadTaskCallback {
        override fun onStart(identifier: String, appId: String) {
            // Keeps only the first appId seen; uploads from other apps later on do not replace it.
            if (TextUtils.isEmpty(currentAppId)){
                currentAppId = appId
            }
            Logger.info(TAG, "WebService.sendToWebApp onStart")
            val container: TaurusWebContainer? =
                ServiceLocator.getService(TaurusWebContainer::class.java)
            // If encoding or firing the start event throws, the web app gets an error event with
            // code 50001 instead, and the upload is cancelled through UploadManager2.
            try {
                val encoder = ProgressEncoder(
                    ProgressMessage(
                        identifier,
                        ProgressMessage.Body(0, false)
                    )
                )
                container!!.fireEvent(
                    appId, PROGRESS_EVENT, encoder.encode(), null
                )
            } catch (e: Exception) {
                val errMsg =
                    "upload failed " + if (TextUtils.isEmpty(e.message)) "" else e.message

                val encoder = ErrorEncoder(
                    "50001", errMsg,
                    ProgressMessage(
                        identifier,
                        ProgressMessage.Body(0, false)
                    )
                )
                container!!.fireEvent(
                    appId, PROGRESS_EVENT, encoder.encode(), null
                )
                UploadManager2.cancel(identifier)
            }
        }

        override fun onProgress(identifier: String, appId: String, current: Long, total: Long) {
            val container: TaurusWebContainer? =
                ServiceLocator.getService(TaurusWebContainer::class.java)
            // Gives the percent of bytes sent, truncated toward zero: current 512 of total 2048
            // gives 25. A total of 0 reports 100.
            var percent = 100
            if (total != 0L) {
                percent = (100 * (current.toDouble() / total)).toInt()
            }

            val encoder = ProgressEncoder(
                ProgressMessage(
                    identifier,
                    ProgressMessage.Body(percent, false)
                )
            )
            container!!.fireEvent(
                appId, PROGRESS_EVENT, encoder.encode(), null
            )
        }

        override fun onFailed(identifier: String, appId: String, throwable: Throwable) {
            Logger.info(TAG, "WebService.sendToWebApp onFailed")
            val container: TaurusWebContainer? =
                ServiceLocator.getService(TaurusWebContainer::class.java)
            val msg: String
            val code: String
            // Net exceptions pass their own code and message through; any other throwable becomes
            // a generic message with code 3.
            if (throwable is TaurusNetException) {
                msg = throwable.errorMsg
                code = throwable.errorCode
            } else {
                msg = "upload failed."
                code = "3"
            }
            // The Body's second argument is true here and on success, and false in start and
            // progress messages.
            val encoder = ErrorEncoder(
                code, msg, ProgressMessage(
                    identifier,
                    ProgressMessage.Body(0, true)
                )
            )
            container!!.fireEvent(
                appId, PROGRESS_EVENT, encoder.encode(), null
            )

        }

        override fun onSuccess(
            identifier: String,
            appId: String,
            mediaId: String,
            encryptExt: EncryptMeta,
            sizeBytes: Long
        ) {
            Logger.info(TAG, "WebService.sendToWebApp onSuccess")
            val container: TaurusWebContainer? =
                ServiceLocator.getService(TaurusWebContainer::class.java)

            val encoder = ProgressEncoder(
                ProgressMessage(
                    identifier,
                    ProgressMessage.Body(100, true, mediaId, encryptExt, sizeBytes)
                )
            )
            container!!.fireEvent(
                appId, PROGRESS_EVENT, encoder.encode(), null
            )
        }
    }

    init {
        methodNames.add(UPLOAD_METHOD_NAME)
        methodNames.add(CANCEL_METHOD_NAME)
        // Registration happens at construction, so each instance adds its own callback to
        // UploadManager2.
        UploadManager2.addCallback(uploadCallback)
    }

    override fun handle(
        method: String,
        apiRequest: ApiRequest2,
        callback: JsApiCallback2?
    ) {
        // Any other method name is ignored, and the callback is never called.
        if (method == UPLOAD_METHOD_NAME) {
            uploadFile(apiRequest, callback)
        } else if (method == CANCEL_METHOD_NAME) {
            cancelUpload(apiRequest, callback)
        }
    }

    override fun isSupported(name: String): Boolean {
        return methodNames.contains(name)
    }

    override fun methodNames(): List<String> {
        return methodNames
    }


    private fun uploadFile(apiRequest: ApiRequest2, callback: JsApiCallback2?) {
        // The cast sits outside the try, so a missing or non-string path throws to the caller
        // instead of reaching callback.fail.
        val path = apiRequest.getParams()["path"] as String
        // The identifier is the MD5 of the raw path plus the current millisecond time, so repeated
        // uploads of one path get different ids.
        val identifier = Md5Util.md5(path + System.currentTimeMillis().toString())

        try {
            val decodeUrl = decodeNativeUrl(path)
            val file = File(decodeUrl)
            if (!file.exists()) {
                callback?.fail("50001", "file not exist")
                Logger.error(TAG, "file not exist")
                return
            }
            val name = file.name
            val message = UploadStartMessage(
                identifier, UploadStartMessage.Data(
                    name,
                    file.length(), System.currentTimeMillis()
                )
            )
            // The JS call succeeds with the identifier, name, size and start time before the size
            // check runs. An oversized file is therefore reported afterwards as a failure event,
            // not as a failed call.
            callback?.success(message.encode())

            // 检查上传大小上限
            if (file.length() > FileSizeUtils.getDiskMaxUploadSize()) {
                val tips = AppContext.getApplication()
                    .getString(R.string.disk_max_upload_tips, SizeFormatter.format(FileSizeUtils.getDiskMaxUploadSize()))
                // Goes through the same callback path, so the rejection reaches the web app as a
                // progress event with code 300019 and the formatted size tip.
                uploadCallback.onFailed(
                    identifier, apiRequest.getAppId(), TaurusNetException(
                        "300019", tips
                    )
                )
                return
            }

            UploadManager2.upload(apiRequest.getAppId(), identifier, decodeUrl)
        } catch (e: Exception) {
            val errMsg = "upload failed " + if (TextUtils.isEmpty(e.message)) "" else e.message
            callback?.fail("50001", errMsg)
            Logger.error(TAG, "upload failed", e)
        }
    }

    private fun cancelUpload(apiRequest: ApiRequest2, callback: JsApiCallback2?) {
        // Throws if identifier is missing or not a String. Otherwise the JS call succeeds with an
        // empty string, whatever cancel does.
        val identifier = apiRequest.getParams()["identifier"] as String
        UploadManager2.cancel(identifier)
        callback?.success("")
    }

    /**
     * 根据配置中心开关决定是否对传入路径做 URL 解码
     */
    @Throws(UnsupportedEncodingException::class)
    fun decodeNativeUrl(nativeUrl: String): String {
        var decodeUrl = nativeUrl
        val configService: ConfigService? =
            ServiceLocator.getService(ConfigService::class.java)
        // The resource string is only the default; the disk_is_decode_native_url key under
        // app_config overrides it.
        val isDecode = ConfigResolver.getString(R.string.disk_is_decode_native_url)
        // Without a ConfigService the path is returned unchanged. With one, decoding happens only
        // when the value parses as true (case ignored); for example, %2Fsdcard%2Fa.txt becomes
        // /sdcard/a.txt.
        if (configService != null) {
            val decodeString = configService.getStringForKey(
                "app_config", DECODE_NATIVE_URL_KEY,
                isDecode
            )
            if (decodeString!!.toBoolean()) {
                decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8")
                Logger.info(TAG, "decodeNativePqth result:$decodeUrl")
            }
        }
        return decodeUrl
    }

    /**
     * Closing the page cancels every upload through UploadManager2.cancelAll, not only the uploads
     * started by this handler.
     */
    val pageListener: PageEvents.PageListener = UploadPageListener()



    class UploadPageListener internal constructor() : PageEvents.PageListener {

        override fun onPageClosed() {
            Logger.info(TAG, "page 1000000000000004 is closed!")
            UploadManager2.cancelAll()
        }
    }

    companion object {
        private const val PROGRESS_EVENT = "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE"

        private const val UPLOAD_METHOD_NAME = "uploadToDisk"
        private const val CANCEL_METHOD_NAME = "cancelUploadToDisk"
        private const val DECODE_NATIVE_URL_KEY = "disk_is_decode_native_url"
        private const val TAG = "UploadMethodHandler"
    }
}
