/*
 * Serves three JavaScript bridge calls that share a link, a remote file or a remote image into a
 * chat message. process routes each call by API name. File and image calls are checked first, then
 * a cancelable progress dialog is shown and the download runs on one of two paths chosen by
 * Http302FixConfig: the DownloadManager2 or ImageDownloader listener path, or a raw Request whose
 * receiver writes the response stream to disk itself. Each listener dismisses the dialog, builds a
 * FileModel or ImageModel from the saved file and hands it to ShareSender, whose result callback
 * completes the JS callback.
 */
package taurus

import android.net.Uri
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.request.Request
import com.alibaba.doraemon.request.Response
import com.alibaba.doraemon.request.ResponseReceiver
import com.alibaba.doraemon.request.RetryPolicy
import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.taurus.im.base.model.share.LinkModel
import java.io.File
import java.io.InputStream

class ShareMessageHandler : JsApiHandler {
    
    /**
     * These API names are listed by getApiNameList and matched by process, so a new name must be
     * added in both places.
     */
    companion object {
        const val SHARE_TO_MESSAGE = "shareToMessage"
        const val SHARE_FILE_TO_MESSAGE = "shareFileToMessage"
        const val SHARE_IMAGE_TO_MESSAGE = "shareImageToMessage"
    }

    override fun getApiNameList(): List<String> {
        return listOf(SHARE_TO_MESSAGE, SHARE_FILE_TO_MESSAGE, SHARE_IMAGE_TO_MESSAGE)
    }

    /**
     * Returns false only for names this handler does not own. Every handled name returns true,
     * even when validation fails, because the outcome is reported later through callBack.
     */
    override fun process(apiName: String, context: ApiRequest2, callBack: JsApiCallback2): Boolean {
        return when (apiName) {
            SHARE_FILE_TO_MESSAGE -> handleShareFile(context, callBack)
            SHARE_IMAGE_TO_MESSAGE -> handleShareImage(context, callBack)
            SHARE_TO_MESSAGE -> handleShareLink(context, callBack)
            else -> false
        }
    }

    private fun handleShareFile(context: ApiRequest2, callBack: JsApiCallback2): Boolean {
        val fileName: String? = context.params.getString("fileName")
        val fileUrl: String? = context.params.getString("fileUrl")
        val selectVersion: Int? = context.params.getInteger("selectVersion")

        // A blank name or a URL rejected by UrlChecker fails before any dialog is shown, so there
        // is nothing to dismiss on this path.
        if (fileName.isNullOrBlank() || !UrlChecker.isUrl(fileUrl)) {
            callBack.fail("2")
            return true
        }

        // The file is saved under the app cache directory using the caller-supplied name, so that
        // name must resolve to a path inside the directory.
        val tempDir = context.context.cacheDir.path
        if (!isInsideDir(tempDir, fileName)) {
            callBack.fail("2")
            return true
        }
        // Shown before the download starts. Every listener and receiver below dismisses it as its
        // first step, on both success and failure.
        val progressDialog = TaurusProgressDialog().apply {
            show(context.context, TaurusProgressDialog.ProgressOption().apply {
                cancelable = true
            })
        }

        // Both paths save to tempDir/fileName. Only the Request path applies DownloadRetryPolicy.
        if (Http302FixConfig.isHttp302FixEnabled()) {
            requestFileDownload(fileUrl, tempDir, fileName, progressDialog, callBack, selectVersion, context)
        } else {
            downloadFileForShare(fileUrl, tempDir, fileName, progressDialog, callBack, selectVersion, context)
        }
        return true
    }

    /**
     * Resolves both paths canonically, which collapses .. segments, then requires the target to
     * start with the base plus a separator. Example: base /data/cache with name ../x gives
     * /data/x, which is rejected; name a/b.pdf gives /data/cache/a/b.pdf, which is accepted. The
     * trailing separator also rejects the base itself (name ".") and siblings such as
     * /data/cache2/f. Any exception during resolution counts as outside.
     */
    private fun isInsideDir(dir: String, name: String): Boolean {
        return try {
            val base = File(dir).canonicalFile
            val target = File(base, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    private fun downloadFileForShare(
        url: String?,
        dir: String,
        fileName: String,
        progressDialog: TaurusProgressDialog,
        callBack: JsApiCallback2,
        selectVersion: Int?,
        context: ApiRequest2
    ) {
        DownloadManager2.getInstance().downloadNamed(url, dir, fileName,
            FileDownloadCallback(progressDialog, callBack, selectVersion, context)
        )
    }

    private fun requestFileDownload(
        url: String?,
        dir: String,
        fileName: String,
        progressDialog: TaurusProgressDialog,
        callBack: JsApiCallback2,
        selectVersion: Int?,
        context: ApiRequest2
    ) {
        // A fresh request object comes from the artifact lookup. Its retry policy is set before
        // the chained builder calls and start.
        val request = Doraemon.getArtifact("REQUEST") as Request
        request.setRequestPolicy(DownloadRetryPolicy())
        // Only the response stream comes back from this request; FileDownloadReceiver writes it to
        // dir/fileName itself.
        request
            .setRequestUrl(url)
            .setCacheable(true)
            .markHugeDownload()
            .setResponseReceiver(FileDownloadReceiver(progressDialog, dir, fileName, selectVersion, context, callBack))
            .start()
    }

    private fun handleShareImage(context: ApiRequest2, callBack: JsApiCallback2): Boolean {
        val imageUrl: String? = context.params.getString("imageUrl")
        val selectVersion: Int? = context.params.getInteger("selectVersion")

        if (!UrlChecker.isUrl(imageUrl)) {
            callBack.fail("2")
            return true
        }

        // Images go to a shareImage subfolder of the cache and are named by the current time in
        // milliseconds, so no caller-supplied name reaches the file system.
        val tempDir = context.context.cacheDir.path + File.separator + "shareImage"
        val fileName = System.currentTimeMillis().toString()
        
        val progressDialog = TaurusProgressDialog().apply {
            show(context.context, TaurusProgressDialog.ProgressOption().apply {
                cancelable = true
            })
        }

        if (Http302FixConfig.isHttp302FixEnabled()) {
            requestImageDownload(imageUrl, tempDir, fileName, progressDialog, selectVersion, context, callBack)
        } else {
            downloadImageForShare(imageUrl, tempDir, fileName, progressDialog, selectVersion, context, callBack)
        }
        return true
    }

    private fun downloadImageForShare(
        url: String?,
        dir: String,
        fileName: String,
        progressDialog: TaurusProgressDialog,
        selectVersion: Int?,
        context: ApiRequest2,
        callBack: JsApiCallback2
    ) {
        ImageDownloader.getInstance().downloadNamed(url, dir, fileName, 
            ImageDownloadCallback(progressDialog, dir, fileName, selectVersion, context, callBack)
        )
    }

    private fun requestImageDownload(
        url: String?,
        dir: String,
        fileName: String,
        progressDialog: TaurusProgressDialog,
        selectVersion: Int?,
        context: ApiRequest2,
        callBack: JsApiCallback2
    ) {
        // Unlike requestFileDownload, DownloadRetryPolicy is not applied to this request.
        val request = Doraemon.getArtifact("REQUEST") as Request
        request
            .setRequestUrl(url)
            .setCacheable(true)
            .markHugeDownload()
            .setResponseReceiver(ImageDownloadReceiver(progressDialog, dir, fileName, selectVersion, context, callBack))
            .start()
    }

    private fun handleShareLink(context: ApiRequest2, callBack: JsApiCallback2): Boolean {
        val title: String? = context.params.getString("title")
        val content: String? = context.params.getString("content")
        val url: String? = context.params.getString("url")
        val image: String? = context.params.getString("image")
        val selectVersion: Int? = context.params.getInteger("selectVersion")

        // Only url is required. Title, content and image fall back to empty strings below.
        if (url.isNullOrBlank()) {
            callBack.fail("2")
            return true
        }

        // Uri.parse does not validate its input, so a URL with no host, such as a bare word or a
        // relative path, is rejected here. The catch handles anything that parsing still throws.
        try {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host.isNullOrBlank()) {
                TaurusLog2.logError("sendLinkMessage", "url: $url")
                callBack.fail("2")
                return true
            }
        } catch (e: Exception) {
            callBack.fail("2")
            return true
        }

        val linkModel = LinkModel().apply {
            this.title = if (title.isNullOrBlank()) "" else title
            this.content = if (content.isNullOrBlank()) "" else content
            this.image = if (image.isNullOrBlank()) "" else image
            this.url = url
            // selectScene is set only when selectVersion is exactly 2. A null value or any other
            // number leaves it null, and the same rule is used for every model built in this file.
            selectScene = if (selectVersion == 2) "share-shareToIm" else null
        }

        val linkItem = LinkShareItem(linkModel)
        // share runs only when a MessageShareBuilder is registered with ServiceLocator2.
        val messageShareBuilder = ServiceLocator2.get(MessageShareBuilder::class.java)
        messageShareBuilder?.share(linkItem, LinkShareCallback(callBack))
        
        return true
    }

    /**
     * Listener for the DownloadManager2 path. The saved path it receives becomes a FileModel whose
     * size is the file's length on disk.
     */
    private class FileDownloadCallback(
        private val progressDialog: TaurusProgressDialog,
        private val callBack: JsApiCallback2,
        private val selectVersion: Int?,
        private val context: ApiRequest2
    ) : DownloadListener2 {
        
        override fun onError(errorCode: Int, errorMsg: String?) {
            progressDialog.dismiss()
            TaurusLog2.logError("shareFileToMessage", "errorCode: $errorCode errorMsg: $errorMsg")
            // The downloader's error code is passed through unchanged as the failure code.
            callBack.fail(errorCode.toString(), errorMsg)
        }

        override fun onFinish(path: String) {
            progressDialog.dismiss()
            TaurusLog2.logDebug("shareFileToMessage", "下载完成")
            val file = File(path)
            val fileModel = FileModel().apply {
                this.fileName = file.name
                this.path = file.path
                this.size = file.length()
                selectScene = if (selectVersion == 2) "share-shareToIm" else null
            }
            // The share result, not the download, decides the final outcome reported to the JS
            // side.
            val shareSender = ServiceLocator2.get(ShareSender::class.java)
            shareSender?.shareFile(context.activity, fileModel, FileShareResultCallback(callBack))
        }

        override fun onProgress(progress: Int) {
        }
        
        /**
         * The share's error arrives as a nullable ErrorInfo and its outcome as a Boolean. A null
         * ErrorInfo or null code is reported as -1, and a false success is reported as 3.
         */
        private class FileShareResultCallback(private val callBack: JsApiCallback2) : ResultCallback<Boolean> {
            override fun onError(errorInfo: ErrorInfo?) {
                handleResult(errorInfo)
            }

            override fun onSuccess(success: Boolean) {
                handleSuccess(success)
            }

            private fun handleResult(result: ErrorInfo?) {
                callBack.fail(result?.code ?: "-1", result?.message)
            }

            private fun handleSuccess(success: Boolean) {
                if (success) {
                    callBack.success(null)
                } else {
                    callBack.fail("3")
                }
            }
        }
    }

    /**
     * Used only by requestFileDownload. It allows five minutes per attempt (5 * 60 * 1000 = 300000
     * ms) and one retry.
     */
    private class DownloadRetryPolicy : RetryPolicy {
        override fun getCurrentTimeout(): Int {
            return 5 * 60 * 1000
        }

        override fun getRetryCount(): Int {
            return 1
        }
    }

    /**
     * Receiver for the Request path. It writes the body to disk itself, because the request yields
     * only a stream.
     */
    private class FileDownloadReceiver(
        private val progressDialog: TaurusProgressDialog,
        private val dir: String,
        private val fileName: String,
        private val selectVersion: Int?,
        private val context: ApiRequest2,
        private val callBack: JsApiCallback2
    ) : ResponseReceiver {
        
        override fun onProgressChange(request: Request, totalSize: Long, downloadSize: Long) {
        }

        override fun onRequestFinsh(request: Request, response: Response?) {
            progressDialog.dismiss()
            
            // Success needs a response, a success flag and a body. Otherwise the failure code is
            // the status code as text, and this becomes the string "null" when response is null.
            if (response != null && response.isSuccess && response.responseBody != null) {
                TaurusLog2.logDebug("shareFileToMessage", "下载完成")
                val file = File(dir, fileName)
                // Any earlier file with the same name is deleted first, so the new body replaces
                // it.
                if (file.exists()) {
                    file.delete()
                }
                IoUtils.writeStream(file, response.responseBody as InputStream, false)
                
                // The size is read after the write, so it reflects what was stored on disk.
                val fileModel = FileModel().apply {
                    this.fileName = file.name
                    this.path = file.path
                    this.size = file.length()
                    selectScene = if (selectVersion == 2) "share-shareToIm" else null
                }
                val shareSender = ServiceLocator2.get(ShareSender::class.java)
                shareSender?.shareFile(context.activity, fileModel, DownloadedFileShareCallback(callBack))
            } else {
                val statusCode = response?.statusCode.toString()
                TaurusLog2.logError("shareFileToMessage", "statusCode: $statusCode errorMsg: ${response?.errorDescription}")
                callBack.fail(statusCode, response?.errorDescription)
            }
        }

        override fun onRequestStarted(request: Request) {
        }
        
        /**
         * Handles results the same way as FileShareResultCallback: a null ErrorInfo gives -1 and a
         * false success gives 3.
         */
        private class DownloadedFileShareCallback(private val callBack: JsApiCallback2) : ResultCallback<Boolean> {
            override fun onError(errorInfo: ErrorInfo?) {
                handleResult(errorInfo)
            }

            override fun onSuccess(success: Boolean) {
                handleSuccess(success)
            }

            private fun handleResult(result: ErrorInfo?) {
                callBack.fail(result?.code ?: "-1", result?.message)
            }

            private fun handleSuccess(success: Boolean) {
                if (success) {
                    callBack.success(null)
                } else {
                    callBack.fail("3")
                }
            }
        }
    }

    /**
     * Ignores the path passed to onSuccess and rebuilds it from dir and fileName. It relies on
     * ImageDownloader having saved the image under exactly that name.
     */
    private class ImageDownloadCallback(
        private val progressDialog: TaurusProgressDialog,
        private val dir: String,
        private val fileName: String,
        private val selectVersion: Int?,
        private val context: ApiRequest2,
        private val callBack: JsApiCallback2
    ) : ImageDownloadListener {
        
        override fun onProgress(state: Int, totalSize: Long, bytesCompleted: Long) {
        }

        override fun onSuccess(state: Int, path: String?) {
            progressDialog.dismiss()
            val imageModel = ImageModel().apply {
                this.path = dir + File.separator + fileName
                picSize = File(this.path).length()
                selectScene = if (selectVersion == 2) "share-shareToIm" else null
            }
            val shareSender = ServiceLocator2.get(ShareSender::class.java)
            shareSender?.shareImage(context.activity, imageModel, ImageShareResultCallback(callBack))
        }

        /**
         * The downloader's state and codes are only logged; the JS side always receives 25.
         */
        override fun onError(state: Int, errorCode: Int, errorMsg: String?) {
            progressDialog.dismiss()
            TaurusLog2.logError("shareFileToMessage", "errorCode: $state errorCode2: $errorCode errorMsg: ${errorMsg ?: "null"}")
            callBack.fail("25")
        }
        
        /**
         * On success, a share-success toast is shown through the application context before
         * completing. A false result fails with 3, and an error result fails with its code, or -1
         * when that code is missing.
         */
        private class ImageShareResultCallback(private val callBack: JsApiCallback2) : ResultCallback<Boolean> {
            override fun onError(errorInfo: ErrorInfo?) {
                handleResult(errorInfo)
            }

            override fun onSuccess(success: Boolean) {
                handleSuccess(success)
            }

            private fun handleResult(result: ErrorInfo?) {
                TaurusLog2.logError("shareImageToMessage", 
                    "errorCode: ${result?.code ?: "null"} errorMsg: ${result?.message ?: "null"}")
                callBack.fail(result?.code ?: "-1", result?.message)
            }

            private fun handleSuccess(success: Boolean) {
                if (success) {
                    ToastUtil.show(AppContext2.getContext(), 
                        AppContext2.getContext().getString(ResourceIds7.StringIds.im_share_success))
                    callBack.success(null)
                } else {
                    callBack.fail("3")
                }
            }
        }
    }

    /**
     * Follows the same flow as FileDownloadReceiver but builds an ImageModel. Any failure,
     * including a null response, reports 25 instead of the status code.
     */
    private class ImageDownloadReceiver(
        private val progressDialog: TaurusProgressDialog,
        private val dir: String,
        private val fileName: String,
        private val selectVersion: Int?,
        private val context: ApiRequest2,
        private val callBack: JsApiCallback2
    ) : ResponseReceiver {
        
        override fun onProgressChange(request: Request, totalSize: Long, downloadSize: Long) {
        }

        override fun onRequestFinsh(request: Request, response: Response?) {
            progressDialog.dismiss()
            
            if (response != null && response.isSuccess && response.responseBody != null) {
                TaurusLog2.logDebug("shareFileToMessage", "下载完成")
                val file = File(dir, fileName)
                if (file.exists()) {
                    file.delete()
                }
                IoUtils.writeStream(file, response.responseBody as InputStream, false)
                
                val imageModel = ImageModel().apply {
                    this.path = dir + File.separator + fileName
                    picSize = File(this.path).length()
                    selectScene = if (selectVersion == 2) "share-shareToIm" else null
                }
                val shareSender = ServiceLocator2.get(ShareSender::class.java)
                shareSender?.shareImage(context.activity, imageModel, DownloadedImageShareCallback(callBack))
            } else {
                val statusCode = response?.statusCode.toString()
                TaurusLog2.logError("shareFileToMessage", "errorCode: $statusCode errorMsg: ${response?.errorDescription}")
                callBack.fail("25")
            }
        }

        override fun onRequestStarted(request: Request) {
        }
        
        /**
         * Same as ImageShareResultCallback: it logs errors, shows the success toast, and maps a
         * false result to 3.
         */
        private class DownloadedImageShareCallback(private val callBack: JsApiCallback2) : ResultCallback<Boolean> {
            override fun onError(errorInfo: ErrorInfo?) {
                handleResult(errorInfo)
            }

            override fun onSuccess(success: Boolean) {
                handleSuccess(success)
            }

            private fun handleResult(result: ErrorInfo?) {
                TaurusLog2.logError("shareImageToMessage", 
                    "errorCode: ${result?.code ?: "null"} errorMsg: ${result?.message ?: "null"}")
                callBack.fail(result?.code ?: "-1", result?.message)
            }

            private fun handleSuccess(success: Boolean) {
                if (success) {
                    ToastUtil.show(AppContext2.getContext(), 
                        AppContext2.getContext().getString(ResourceIds7.StringIds.im_share_success))
                    callBack.success(null)
                } else {
                    callBack.fail("3")
                }
            }
        }
    }

    /**
     * Adapts the link sharer's view callbacks to the JS callback. onLoading completes with
     * success, onError forwards the sharer's code and message, and onComplete reports -1.
     */
    private class LinkShareCallback(private val callBack: JsApiCallback2) : ResultView {
        override fun onLoading() {
            callBack.success(null)
        }

        override fun onError(code: String, message: String) {
            callBack.fail(code, message)
        }

        override fun onComplete() {
            callBack.fail("-1")
        }
    }
}
