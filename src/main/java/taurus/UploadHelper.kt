/*
 * Zips and uploads files for the file upload queue (FileUploadManager) through the app's file
 * upload service (UploadDelegator): by HTTP with just the file, or by LWP with the business type
 * in the upload parameters. The TraceCallback hears, in this order, the zip path once the zip is
 * written (onMessage), the media id the server gave the upload (onError), or the failure
 * (onModel). The uploadBy... calls send a zip that already exists.
 */
package taurus

import com.alibaba.wukong.upload.UploadParams
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object UploadHelper {
    private const val TAG = "UploadHelper"

    fun uploadByHttp(zipPath: String, callback: TraceCallback) {
        UploadDelegator.getInstance().doUploadFile(zipPath, resultOf(callback))
    }

    fun uploadByLwp(zipPath: String, bizType: String?, callback: TraceCallback) {
        val params = UploadParams()
        params.filePath = zipPath
        params.bizType = bizType
        UploadDelegator.getInstance().doUploadFile(params, resultOf(callback))
    }

    fun uploadFileByHttp(filePath: String, zipPath: String, callback: TraceCallback) {
        if (zip(listOf(filePath), zipPath, callback)) {
            uploadByHttp(zipPath, callback)
        }
    }

    fun uploadFileByLwp(filePath: String, zipPath: String, bizType: String?, callback: TraceCallback) {
        if (zip(listOf(filePath), zipPath, callback)) {
            uploadByLwp(zipPath, bizType, callback)
        }
    }

    fun uploadFilesByHttp(filePaths: List<String>, zipPath: String, callback: TraceCallback) {
        if (zip(filePaths, zipPath, callback)) {
            uploadByHttp(zipPath, callback)
        }
    }

    fun uploadFilesByLwp(filePaths: List<String>, zipPath: String, bizType: String?, callback: TraceCallback) {
        if (zip(filePaths, zipPath, callback)) {
            uploadByLwp(zipPath, bizType, callback)
        }
    }

    /**
     * Writes each existing file into zipPath under its own name and reports the zip path; a
     * missing source or a write failure is reported through onModel and nothing is uploaded.
     */
    private fun zip(filePaths: List<String>, zipPath: String, callback: TraceCallback): Boolean {
        val files = filePaths.map { File(it) }.filter { it.isFile }
        if (files.isEmpty()) {
            callback.onModel(ErrorInfo("-1", "no file to upload"))
            return false
        }
        try {
            File(zipPath).parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(zipPath)).use { out ->
                for (file in files) {
                    out.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
        } catch (e: Exception) {
            CoreLogger.error(TAG, "zip failed: " + e.message)
            File(zipPath).delete()
            callback.onModel(ErrorInfo("-1", "zip failed"))
            return false
        }
        callback.onMessage(zipPath)
        return true
    }

    private fun resultOf(callback: TraceCallback): UploadCallback2<UploadResult2> {
        return object : UploadCallback2<UploadResult2> {
            override fun onSuccess(data: UploadResult2?) {
                if (data?.url.isNullOrEmpty()) {
                    callback.onModel(ErrorInfo("-1", "no media id"))
                } else {
                    callback.onError(data!!.url)
                }
            }

            override fun onException(code: Int, reason: String?) {
                callback.onModel(ErrorInfo(code.toString(), reason))
            }

            override fun onProgress(curr: Long, total: Long, percent: Int) {
            }
        }
    }
}
