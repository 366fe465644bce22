/*
 * Downloads the merged group photo named by the model's mediaId into the group-photo image
 * directory and hands the result path, or an error, to a callback on the main thread.
 * downloadResultImage checks in this order: a download of the same mediaId already running, a
 * missing mediaId, a file already on disk, and a directory that can't be created. Only then does
 * it start a FileDownloaderTask. Its inner listener shares the downloadingMediaId and downloadTask
 * fields with the outer class and clears the marker when the task finishes or fails.
 */
package taurus

import com.alibaba.android.dingtalkbase.tools.FileDownloaderTask
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoInfoModel
import com.selrovel.protocol.media.MediaIdManager
import java.io.File

class MergedPhotoDownloadManager
(
    /**
     * 合照的基本信息
     */
    private val groupPhotoInfo: MoziGroupPhotoInfoModel
) {
    /** 正在下载图片的mediaId  */
    private var downloadingMediaId: String? = null
    private var downloadTask: FileDownloaderTask? = null
    fun downloadResultImage(callback: Callback3<String?>) {
        val mediaId = groupPhotoInfo.mediaId
        // With no download running, a null mediaId equals the null marker and returns here, so the
        // check below only runs while another download is pending.
        if (downloadingMediaId == mediaId) {
            //已经在下载
            return
        }
        if (mediaId == null) {
            RuntimeChecks.requireWithGrayPolicy(
                false,
                "MergedPhotoDownloadManager.downloadResultImage: unexpected"
            )
            return
        }
        val fileName = GroupPhotoManager.buildMediaFileName(mediaId)
        val imageDataDir = GroupPhotoManager.getSharedDataDir()
        val resultPath = GroupPhotoManager.buildMediaPath(groupPhotoInfo)
        // A cached file answers at once; when resultPath is null the download still runs and the
        // callback later receives null.
        if (resultPath != null && File(resultPath).exists()) {
            //文件已经存在
            ThreadUtils2.callOnMain(callback, resultPath)
            return
        }
        if (!imageDataDir.exists() && !imageDataDir.mkdirs()) {
            ThreadUtils2.callOnMain(
                callback,
                CallResult.ofMessages(
                    "MergedPhotoDownloadManager.downloadResultImage: cannot create path to save file"
                )
            )
            return
        }
        downloadingMediaId = mediaId
        val url = MediaIdManager.convertToUrl(mediaId)
        val taskDirectory = imageDataDir.path
        val downloaderTask =
            FileDownloaderTask(MergedPhotoDownloadListener(fileName, callback, resultPath, taskDirectory))
        // Cancels any earlier task, for example one started for a different mediaId, before the
        // new one takes its place.
        if (downloadTask != null) {
            downloadTask!!.cancel()
        }
        downloaderTask.download(url, taskDirectory, fileName, null, null)
        downloadTask = downloaderTask
    }

    private inner class MergedPhotoDownloadListener(
        private val fileName: String,
        private val callback: Callback3<String?>,
        private val resultPath: String?,
        private val savePath: String
    ) :
        FileDownloaderTask.DownloadListener {
        override fun onTaskStart() {
            DDLog.d(TAG, "download onTaskStart:$fileName")
        }

        override fun onDownloadCancel() {}
        override fun onDownloadBegin(length: Long, path: String) {
            DDLog.d(TAG, "download onDownloadBegin:$fileName")
        }

        override fun onDownloading(currentprogress: Int, downloadSize: Long) {}
        /**
         * Reports resultPath computed before the start, not the filePath the downloader passes in.
         */
        override fun onDownloadFinished(filePath: String, referer: String) {
            downloadingMediaId = null
            ThreadUtils2.callOnMain(callback, resultPath)
        }

        override fun onDownloadError(errorMsg: FileDownloaderTask.DownloaderError) {
            DDLog.d(TAG, "download onDownloadError:$fileName")
            var msgString = "onDownloadError"
            try {
                downloadingMediaId = null
                //delete file
                FileExtensionParser.deleteFile(savePath + File.separator + fileName)
            } catch (e: Exception) {
                // A failed delete replaces the default message, so the callback carries the
                // exception text.
                msgString = "download onDownloadError delete fail!" + e.message
                DDLog.d(TAG, msgString)
            }
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(msgString))
        }
    }

    // Stops the latest task, if any; onDownloadCancel is empty, so a cancelled download delivers
    // no callback.
    fun cancelDownload() {
        if (null != downloadTask) {
            downloadTask!!.cancel()
        }
        downloadingMediaId = null
    }

    companion object {
        private const val TAG = "MergedPhotoDownloadManager"
    }
}
