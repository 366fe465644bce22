/*
 * Resolves a beauty filter, identified by a media id, to a local file path, downloading it into
 * the app's files directory when no local copy exists. getBeautyFilterPath first looks for a file
 * named after the media id. On a hit it reports that path at once. Otherwise it converts the id to
 * a URL and starts a FileDownloaderTask whose BeautyFilterDownloadListener moves the finished
 * temporary file onto the target name. Every result reaches the caller through CallbackDispatcher,
 * which forwards each call to the main thread and drops it when the caller passed no callback.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalkbase.tools.FileDownloaderTask
import com.selrovel.protocol.media.MediaIdEncodingException
import com.selrovel.protocol.media.MediaIdManager
import java.io.File

object BeautyFilterProvider {
    private const val TAG = "BeautyFilterProvider"
    /**
     * Only checks for a usable local copy and never starts a download; a null or empty id returns
     * false.
     */
    fun hasCachedFilter(context: Context, filterMediaId: String?): Boolean {
        if (filterMediaId?.isNotEmpty() != true) {
            return false
        }
        // The media id is used as-is as a file name under filesDir, so an id always maps to the
        // same file that getBeautyFilterPath downloads into.
        val f = File(context.filesDir, filterMediaId)
        return isValidFile(f)
    }

    fun getBeautyFilterPath(
            context: Context,
            filterMediaId: String?,
            callback: DataCallback<String>?
    ) {
        // A null id ends the call with only a log line, so the callback is never invoked in this
        // case.
        if (filterMediaId == null) {
            Logger6.log(TAG, "getBeautyFilterPath filterMediaId null")
            return
        }
        val cb = CallbackDispatcher(callback)
        val f = File(context.filesDir, filterMediaId)
        // On a cache hit, success is posted with no progress call before it.
        if (isValidFile(f)) {
            cb.postSuccess(f.absolutePath)
        } else { // 调用好像可能会抛出异常，先处理下
            // url stays null both when conversion throws and when it returns null, and both cases
            // reach the caller as the same invalid-media-id error.
            var url: String? = null
            try {
                url = MediaIdManager.convertToUrl(filterMediaId)
            } catch (e: MediaIdEncodingException) {
                Logger6.log(TAG, "convert to url failed: $filterMediaId")
            }
            if (url == null) {
                val result = CallResult.ofMessages("invalid mediaId, $filterMediaId")
                Logger6.log(TAG, CallResult.toText(result))
                cb.onException(result.codeText, result.message)
                return
            }
            // download into a temporary file first, it is moved to the target path when finished
            val tmp = File(context.filesDir, "$filterMediaId.tmp")
            // The listener receives both the temporary file and the final file, so it can move the
            // data on success and delete the temporary file on error.
            FileDownloaderTask(BeautyFilterDownloadListener(filterMediaId, cb, tmp, f))
                    .download(url, tmp.parent, tmp.name, null, null)
        }
    }

    /**
     * A directory with the same name counts as invalid.
     */
    private fun isValidFile(f: File?): Boolean {
        return f != null && f.exists() && f.isFile
    }

    /**
     * Wraps the caller's possibly null callback. Any data passed to onDataReceived must be a
     * String or null, because it is cast before being forwarded.
     */
    private class CallbackDispatcher(private val callback: DataCallback<String>?) :
            DataCallback<Any?> {
        override fun onDataReceived(data: Any?) {
            postSuccess(data as String?)
        }

        fun postSuccess(data: String?) {
            // With no callback, every post is a no-op: downloads still run, but their results are
            // discarded.
            callback ?: return
            ThreadDispatcher.runOnMainThread { callback.onDataReceived(data) }
        }

        override fun onProgress(id: Any?, progress: Int) {
            callback ?: return
            ThreadDispatcher.runOnMainThread { callback.onProgress(id, progress) }
        }

        override fun onException(code: String?, message: String?) {
            callback ?: return
            ThreadDispatcher.runOnMainThread { callback.onException(code, message) }
        }
    }

    private class BeautyFilterDownloadListener(
            private val mediaId: String,
            private val callback: CallbackDispatcher,
            private val tempFile: File,
            private val target: File
    ) : FileDownloaderTask.DownloadListener {

        override fun onTaskStart() {
            Logger6.log(TAG, "download onTaskStart:$mediaId")
            // Progress 0 is the only progress value forwarded, because onDownloading is empty; the
            // caller sees 0 and then either success or an error.
            callback.onProgress(mediaId, 0)
        }

        override fun onDownloadBegin(totalLength: Long, fileType: String) {
            Logger6.log(TAG, "download onDownloadBegin:$mediaId")
        }

        override fun onDownloading(progress: Int, length: Long) {
        }

        override fun onDownloadFinished(fileDir: String, fileName: String) {
            Logger6.log(TAG, "download onDownloadFinished:$mediaId")
            try {
                // The move happens before the validity check. An exception thrown by any step in
                // this block is reported as a move failure.
                FileExtensionParser.moveFile(tempFile.absolutePath, target.path)
                if (BeautyFilterProvider.isValidFile(target)) {
                    callback.postSuccess(target.absolutePath)
                } else {
                    val result = CallResult.ofMessages("download onDownloadFinished checkFileValid fail!")
                    Logger6.log(TAG, CallResult.toText(result))
                    callback.onException(result.codeText, result.message)
                }
            } catch (e: Exception) {
                val result = CallResult.ofMessages("onDownloadFinished move fail")
                Logger6.log(TAG, CallResult.toText(result))
                callback.onException(result.codeText, result.message)
            }
        }

        override fun onDownloadError(error: FileDownloaderTask.DownloaderError) {
            Logger6.log(TAG, "download onDownloadError:$mediaId, ${error.errorCode}")
            try {
                // A failure to delete the temporary file is only logged, and the error is still
                // reported below.
                FileExtensionParser.deleteFile(tempFile.path)
            } catch (e: Exception) {
                Logger6.log(TAG, "download onDownloadError delete fail!${e.message}")
            }
            val result = CallResult.ofMessages("onDownloadError")
            // The downloader's error code appears only in the log; the caller gets a generic
            // message.
            callback.onException(result.codeText, result.message)
        }

        /**
         * A cancelled download sends nothing to the caller, neither success nor error.
         */
        override fun onDownloadCancel() {}
    }
}
