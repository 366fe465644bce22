/*
 * Writes tagged log lines under one log configuration. It also finds the engine's log directory in
 * app-specific external storage, logging the path it finds or the error it hits.
 */
package taurus

import java.io.File
import kotlin.jvm.JvmStatic

/**
 * 日志追踪工具类
 */
object TraceUtil {

    private const val TAG = "TraceUtil"

    private const val LOG_CONF_NAME = "mozi_conf"

    /** 引擎日志目录名 */
    private const val ENGINE_DIR_NAME = "mzwa_engine"

    /**
     * 输出日志
     */
    @JvmStatic
    fun log(tag: String, msg: String) {
        // The tag appears twice: once as the tag argument and again at the start of the message
        // text.
        Logger3.log(LOG_CONF_NAME, tag, "$tag $msg")
    }

    /**
     * 获取引擎日志目录路径
     */
    fun getEngineLogDirPath(): String? {
        return try {
            val logDir: File? = AppContextHolder.getInstance()
                .application.getExternalFilesDir(ENGINE_DIR_NAME)
            // A null or missing directory yields null. Otherwise the path ends with "/" so file
            // names can be appended directly.
            val dirPath = if (logDir != null && logDir.exists()) {
                logDir.absolutePath + "/"
            } else {
                null
            }
            log(TAG, "getMzwaEngineLogDirPath $dirPath")
            dirPath
        } catch (e: Throwable) {
            log(TAG, "getMzwaEngineLogDirPath ${e.message}")
            null
        }
    }
}
