/*
 * Uploads the app's log files. For each sync task (a time window pushed by the server or asked for
 * on demand) every log module collects its files in that window, and each file goes to the file
 * upload service (UploadDelegator). Files whose upload fails are kept and sent again by flush().
 * uploadLogFile sends one file on its own, as the protocol log command does. upload(LogObject) takes
 * one alarm record (AlarmManager): it is written as one line into the app log (Logger3), whose files
 * the next sync task uploads; getInstance is the uploader last created (LogServiceProvider's), else
 * one without modules.
 */
package taurus

import com.alibaba.android.dingtalkbase.models.dos.idl.LogObject
import com.alibaba.taurus.android.metax.inter.LogSyncData
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import java.io.File

class LogUploader(private val logModules: List<BaseLogModule>) {

    private val pendingFiles: MutableSet<String> = LinkedHashSet()

    init {
        instance = this
    }

    fun upload(log: LogObject, callback: DataCallback<Void>?) {
        Logger3.log("alarm", TAG, "code=" + log.code + " level=" + log.level + " uid=" + log.uid + " app=" + log.app +
                " appVer=" + log.appVer + " os=" + log.os + " osVer=" + log.osVer + " model=" + log.model +
                " manufacturer=" + log.manufacturer + " message=" + log.message)
        callback?.onDataReceived(null)
    }

    fun upload(syncDataList: List<LogSyncData>) {
        for (syncData in syncDataList) {
            for (module in logModules) {
                try {
                    module.collectFiles(syncData.startTime, syncData.endTime, object : CrashFileCallback {
                        override fun onFiles(fileInfos: List<FileInfo>) {
                            for (info in fileInfos) {
                                info.filePath?.let { uploadPath(it) }
                            }
                        }

                        override fun onError(errorCode: String, errorMessage: String) {
                            UploadLogger.error(TAG, "collectFiles failed: $errorCode $errorMessage")
                        }
                    })
                } catch (e: Exception) {
                    UploadLogger.error(TAG, module.javaClass.simpleName + " collectFiles crash: " + e.message)
                }
            }
        }
    }

    /** Sends again the files whose upload failed. */
    fun flush() {
        val paths = synchronized(pendingFiles) {
            val copy = ArrayList(pendingFiles)
            pendingFiles.clear()
            copy
        }
        for (path in paths) {
            uploadPath(path)
        }
    }

    private fun uploadPath(path: String) {
        uploadLogFile(File(path)) { success ->
            if (!success) {
                synchronized(pendingFiles) { pendingFiles.add(path) }
            }
        }
    }

    companion object {
        private const val TAG = "LogUploader"

        @Volatile
        private var instance: LogUploader? = null

        @JvmStatic
        fun getInstance(): LogUploader = instance ?: synchronized(this) { instance ?: LogUploader(emptyList()) }

        @JvmStatic
        fun uploadLogFile(file: File) {
            uploadLogFile(file) { }
        }

        private fun uploadLogFile(file: File, done: (Boolean) -> Unit) {
            if (!file.isFile) {
                UploadLogger.error(TAG, "no log file: " + file.path)
                return
            }
            UploadDelegator.getInstance().doUploadFile(file.absolutePath, object : UploadCallback2<UploadResult2> {
                override fun onSuccess(data: UploadResult2?) {
                    UploadLogger.info(TAG, "uploaded " + file.name + " -> " + data?.url)
                    done(true)
                }

                override fun onException(code: Int, reason: String?) {
                    UploadLogger.error(TAG, "upload " + file.name + " failed: $code $reason")
                    done(false)
                }

                override fun onProgress(curr: Long, total: Long, percent: Int) {
                }
            })
        }
    }
}
