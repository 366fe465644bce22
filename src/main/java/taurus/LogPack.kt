/*
 * Builds a zip of the logs for the given conference ids, plus an optional request id, and uploads
 * it in the background. buildLogPack zips each conference's log files into its own archive, moves
 * those archives into a fresh pack directory, then zips that directory. uploadLogPackInBackground
 * sends the result and converts the returned media id to a URL before reporting it. All of this
 * file work runs off the caller's thread.
 */
package taurus

import android.content.Context
import android.os.SystemClock
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.doraemon.utils.FileUtils
import com.alibaba.wukong.upload.UploadParams
import com.selrovel.protocol.media.MediaIdEncodingException
import com.selrovel.protocol.media.MediaIdManager
import java.io.File
import java.util.regex.Pattern

fun uploadLogPack(context: Context, relatedConfIds: List<String>, reqId: String?, uploader: LogManager.UploadCallback) {
    ThreadDispatcher.runInBackground { uploadLogPackInBackground(context, relatedConfIds, reqId, uploader) }
}

private fun uploadLogPackInBackground(context: Context, relatedConfIds: List<String>, reqId: String?, uploader: LogManager.UploadCallback) {
    val logManager = LogManager.getInstance(context)
    val logPackPath = buildLogPack(logManager, relatedConfIds, reqId)
    // A null or empty path means nothing was packed, so no upload happens and the uploader is
    // never called.
    if (logPackPath.isNullOrEmpty()) {
        return
    }

    val uploadParam = UploadParams().apply {
        setFilePath(logPackPath)
        setBizType("mozi_conf")
    }
        UploadDelegator.getInstance().doUploadFile(uploadParam, object : UploadCallback2<UploadResult2> {
            override fun onSuccess(remoteFileInfo: UploadResult2?) {
                // A null result, an upload failure or progress is never passed on to the uploader.
                remoteFileInfo?.let {
                    val uploadResult = LogManager.UploadResult().apply {
                        url = it.url
                    }
                    // If the conversion throws, the uploader still gets the URL exactly as the
                    // upload returned it.
                    try {
                        uploadResult.url = MediaIdManager.convertToUrl(uploadResult.url)
                    } catch (e: MediaIdEncodingException) {
                        DDLog.e("LogSystem", e)
                    }
                    uploader.onUploaded(uploadResult)
                }
            }

            override fun onException(code: Int, message: String) {}

            override fun onProgress(total: Long, processed: Long, progress: Int) {}
        })
}

private fun buildLogPack(logManager: LogManager, relatedConfIds: List<String>, reqId: String?): String? {
    val baseDir = logManager.getBaseDir()
    // Putting elapsedRealtime in the name gives each call its own directory and zip.
    val logPackPath = "${baseDir}/logPack_${SystemClock.elapsedRealtime()}"
    val logMsgFile = File("${logPackPath}/Message.txt")
    val logPackDir = File(logPackPath)
    val logPackZipFile = File("${logPackPath}.zip")
    if (logPackDir.exists()) {
        return logPackZipFile.absolutePath
    }

    // With no conference ids nothing is packed, and null is returned.
    if (!logMsgFile.exists() && relatedConfIds.isNotEmpty()){
        try {
            logPackDir.mkdir()
        } catch (e: Exception) {
            DDLog.e("LogSystem", e)
        }

        relatedConfIds.forEach { confId ->
            logManager.packLogs(confId, null)
            // Only regular files whose name contains the conference id are included.
            val confIdPattern = LogManager.idPattern(confId)
            val confLogList = logManager.listLogFiles { it.matchesConference(confIdPattern) }
            val confLogPath = "${baseDir}/${LogManager.buildFileName(confId, null, null)}_all"
            val zippedFileForConf = File(confLogPath)
            val zippedFileForConfPath = File("${confLogPath}.zip")
            // An existing per-conference zip or staging directory is left as it is, and the move
            // below reuses it.
            if (!zippedFileForConf.exists() && !zippedFileForConfPath.exists()) {
                try {
                    zippedFileForConf.mkdir()
                    confLogList?.forEach { log ->
                        log.copyFile(zippedFileForConf)
                    }
                    ZipUtils2.zipDirectory(zippedFileForConfPath.absolutePath, zippedFileForConf.absolutePath)
                    FileUtils.deleteDir(zippedFileForConf)
                } catch (e: Exception) {
                    DDLog.e("LogSystem", e)
                }
            }
            zippedFileForConfPath.moveFile(logPackDir)
        }

        try {
            reqId?.let {
                reqId.writeText(logMsgFile)
                logMsgFile.moveFile(logPackDir)
            }
            ZipUtils2.zipDirectory(logPackZipFile.absolutePath, logPackDir.absolutePath)
            FileUtils.deleteDir(logPackDir)
        } catch (e: Exception) {
            DDLog.e("LogSystem", e)
        }
        // Returns null if zipping failed, so the caller skips the upload.
        return if (logPackZipFile.exists()) logPackZipFile.absolutePath else null
    }
    return null
}

private fun File?.matchesConference(confIdPattern: Pattern): Boolean {
    // Null files and directories never match. Otherwise confId must appear in the name with no
    // letter or digit beside it, so confId "12" does not match "log_123.txt".
    val logFile = if (this == null || this.isDirectory) null else this
    val name = logFile?.name ?: return false
    return confIdPattern.matcher(name).find()
}
