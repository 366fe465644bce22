/*
 * Sets up the TLog logging library for the app and exposes it through the BaseLogModule hooks.
 * init5 configures output, slicing, retention and zstd compression, the log calls forward to TLog,
 * and collectFiles gathers this process's log files for a time range. The log directory is
 * resolved lazily from the context stored by init5, so init5 must run with a non-null context
 * before collectFiles.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import com.alibaba.taurus.tao.log.LogLevel
import com.alibaba.taurus.tao.log.TLog
import com.alibaba.taurus.tao.log.TLogInitializer
import com.alibaba.taurus.tao.log.utils.TLogFileManager
import java.io.File

@RegisterPlugin("tLogImpl")
open class TLogService : BaseLogModule(){
    companion object {
        const val TAG = "TLogServiceImpl"
        const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgBGRpxWF+/Iww+qq6gLRRZ+USy7yyRnHeSroIHOGNMlrYFvTj97Yg8jeKHPGP4U+pSG0a3t4K6sPycjj68zvug3vNTbCWEilczdhfaZdwkn8QNRn8lbXRBU/7ppMOgJZrl4pOsuhHrMN8QubQS/b+Ag2h6lABScNnPuzB2THOfQIDAQAB"

        const val APP_NAME = "taurus"

        const val APP_ID = "123456"

        const val LOG_DIR_NAME = "logstmp"

        const val PRODUCT_ID = "YOUR_APP_KEY"
        const val KEY_ENABLE_TLOG = "enable_tlog"
        const val KEY_GET_ALL_LOGS = "enableGetAllTLog"
    }

    private var appContext: Context? = null

    /**
     * A null context leaves TLog uninitialised and appContext unset.
     */
    override fun init5(context: Context?) {
        if (context == null) {
            return
        }
        appContext = context

        // The builder uses the application from AppContext2, not the passed context, and takes its
        // directory from getLogDir, which needs appContext set just above. The security key is the
        // current time in milliseconds as text, so it differs on every start.
        TLogInitializer.getInstance().builder(
            AppContext2.getApplication(), LogLevel.D,
            getLogDir(),
            AppContext2.getAppName(),
            PRODUCT_ID,
            AppInfo2.getAppVersion(AppContext2.getApplication())
        )
            .setApplication(AppContext2.getApplication())
            .setSecurityKey(System.currentTimeMillis().toString())
            .setUserNick(APP_NAME)
            .setAppId(APP_ID)
            .changeRsaPublishKey(PUBLIC_KEY)
            .enableSlice(true)
            .setSliceSize(20) // 切割大小
            .setSliceTotalSize(3000) // 日志总大小
            .setMaxLogDays(15)
            // enableZstd: zstd 压缩算法
            .enableZstd(true)
            // 压缩等级
            .setZstdLevel(7)
            .init()

        TLogHelper.warn(TAG, "TLog init success")
    }

    private var logDir: String? = null

    /**
     * Resolves once and caches the result: the external files directory under LOG_DIR_NAME when
     * available, otherwise the internal files directory.
     */
    private fun getLogDir(): String? {
        if (TextUtils.isEmpty(logDir)) {
            val externalDir: File? = appContext!!.getExternalFilesDir(LOG_DIR_NAME)
            val dir: File = externalDir ?: appContext!!.filesDir
            // 保存日志文件的文件夹
            logDir = dir.absolutePath
        }

        Log.i(TAG, "getLogDir: $logDir")
        return logDir
    }

    /**
     * The callback is always invoked, synchronously, with an empty list if nothing matched.
     */
    override fun collectFiles(startTime: Long, endTime: Long, callBack: CrashFileCallback?) {
        TLogHelper.error(TAG, "TLogUploadHandler start")
        val list = ArrayList<FileInfo>()
        if (getLogDir() != null)
            collectLogFiles(startTime, endTime, list)

        callBack?.onFiles(list)
    }

    private fun collectLogFiles(startTime: Long, endTime: Long, list: ArrayList<FileInfo>) {
        var files: MutableList<String>?

        if (startTime == 0L || endTime == 0L) {
            files = TLogFileManager.getAllLogs()
        } else {
            files = TLogFileManager.getLogsByTime(startTime, endTime)
        }

        // When the lookup finds nothing and the app_config switch KEY_GET_ALL_LOGS is on (it
        // defaults to true), all logs are listed instead.
        if ((files == null || files.isEmpty()) &&
            ConfigSwitchUtils.getBooleanSwitchWithDefault(
                "app_config",
                KEY_GET_ALL_LOGS,
                "true"
            )
        ) {
            files = TLogFileManager.getAllLogs()
        }

        if (files != null) {
            for (path in files) {
                try {
                    val logFile = File(path)
                    // Only regular files whose name begins with the current process name and an
                    // underscore are reported, so each process collects just its own logs; a path
                    // that throws is logged and skipped.
                    if (logFile.isFile && logFile.name.startsWith(AppInfo2.getProcessName(AppContext2.getApplication()) + "_")) {
                        val info = FileInfo()
                        info.filePath = logFile.absolutePath
                        info.fileType = "log"
                        list.add(info)
                    }
                } catch (e: Exception) {
                    TLogHelper.error(TAG, "getLogByTime path Exception：" + e.message)
                }
            }
        }
    }

    /**
     * Always reports enabled, so callers never skip logging through this module.
     */
    override val isEnabled: Boolean
        get() = true

    /**
     * Each log level maps directly to the matching TLog call, with module, tag and message
     * unchanged.
     */
    override fun logDebug(module: String?, tag: String?, message: String?) {
        TLog.logd(module, tag, message)
    }

    override fun logError(module: String?, tag: String?, message: String?) {
        TLog.loge(module, tag, message)
    }

    override fun logException(
        module: String?,
        tag: String?,
        message: String?,
        throwable: Throwable?
    ) {
        TLog.loge(module, tag, message, throwable)
    }

    override fun logInfo(module: String?, tag: String?, message: String?) {
        TLog.logi(module, tag, message)
    }

    override fun logVerbose(module: String?, tag: String?, message: String?) {
        TLog.logv(module, tag, message)
    }

    override fun logWarn(module: String?, tag: String?, message: String?) {
        TLog.logw(module, tag, message)
    }
}
