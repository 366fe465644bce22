/*
 * Collects crash files from the registered crash modules, zips and uploads them through a
 * FileUploadManager, and reports each result as metrics, alarms and trace parameters. start must
 * run first: it stores the modules, configures the upload manager and posts uploadRunnable to the
 * background data thread. That runnable retries pending uploads and then hands collection to the
 * thread pool. Each collected FileInfo becomes an UploadFileInfo with a generated zip path. The
 * manager's listener then deletes the source after zipping and routes success or failure into
 * reportResult. The module list is shared state, read both during collection and when a module
 * name is attached to reports.
 */
package taurus

import android.os.Handler
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.core.db.UploadFileInfo
import com.alibaba.taurus.android.metax.core.helper.FileUploadManager
import com.alibaba.taurus.android.metax.inter.bean.FileInfo
import com.alibaba.taurus.config.ConfigService
import java.io.File
import java.text.SimpleDateFormat

class CrashUploadManager {

    companion object {
        const val TAG = "TaurusCrashUploadManager"
        private const val CRASH_DIR_NAME = "crashZip"
        /**
         * Seven days in milliseconds (7 × 24 × 60 × 60 × 1000 = 604,800,000), used as the upload
         * manager's expireTime.
         */
        const val WEEK_MS: Long = 7L * 24 * 60 * 60 * 1000

        /**
         * 是否通过HTTP上传crash文件的开关key
         */
        private const val USE_HTTP_KEY = "metax_upload_crashfile_use_http"

        /**
         * 延迟时间配置的key，默认为5秒
         */
        private const val DELAY_KEY = "metax_crash_delay_time_forlwp"
        /**
         * Fallback that getDelayMs returns when the config service, the config value or its
         * parsing fails.
         */
        private var defaultDelayMs = (5 * 1000).toLong()
    }

    /**
     * Null until start sets it, and while null both collection and attachCrashModule do nothing;
     * null entries are skipped everywhere.
     */
    private var crashModules: List<CrashModule?>? = null

    private val uploadCallback = object : FileUploadManager.UploadListener {
        // Evaluated each time the manager asks, so switch changes apply to later uploads.
        override fun getUploadMode(): Int {
            return getUploadType()
        }

        override fun onZipped(info: UploadFileInfo) {
            // Once the zip exists, the original crash file at targetPath is removed, so only the
            // zip stays on disk.
            FileExtensionParser.deleteFile(info.targetPath)
        }

        override fun onUploadSuccess(info: UploadFileInfo) {
            // Result code "0" marks success in the per-type metric and the trace parameters.
            reportResult(info, "0", "success")
        }

        override fun onUploadError(errorMessage: ErrorInfo, info: UploadFileInfo) {
            val code = errorMessage.errorCode
            val msg = errorMessage.errorMsg
            // Every error is reported first; only the code below also updates the stored record
            // and discards the zip.
            reportResult(info, code, msg)

            //上传次数超限时更新记录并删除zip文件
            if (TextUtils.equals(errorMessage.errorCode, "806038001")) {
                CrashLogger.verbose(TAG, "FileUPload is limit:806038001")
                uploadManager.updateFileInfo(info)
                FileExtensionParser.deleteFile(info.zipPath)
            }
        }
    }

    private val uploadRunnable: Runnable = Runnable {
        // Files left over from earlier runs are handled before new crash files are collected.
        uploadManager.uploadPendingFiles()

        // 查询并上传crash文件
        uploadCrashLogs()
        // Logged as soon as collection is handed to the thread pool, not when the uploads finish.
        CrashLogger.warn(TAG, "====> crash report over!!！")
    }

    /**
     * The listener and runnable declared above only read this property when they run, after
     * construction, so declaring it later is fine; the list gives the file types the manager
     * handles.
     */
    private var uploadManager: FileUploadManager = FileUploadManager(
        listOf("java", "anr", "native"),
        uploadCallback
    )

    fun start(modules: List<CrashModule?>) {
        crashModules = modules
        // Business type, zip folder and one-week expiry are set before the first upload is posted.
        uploadManager.setBizType("crash_dump")
        uploadManager.setZipFileSavePath(crashDir)
        uploadManager.setExpireTime(WEEK_MS)
        // Posting instead of running inline keeps start from blocking its caller.
        val handler = Handler(ThreadPool.getBackgroundDataThread().looper)
        handler.post(uploadRunnable)
    }

    private val crashDir: String
        get() {
            // App-specific external storage is preferred; getExternalFilesDir returns null when it
            // is unavailable, so internal filesDir is used instead.
            var dir = DinggovAppContext.getApplication().getExternalFilesDir("")
            if (dir == null) {
                dir = DinggovAppContext.getApplication().filesDir
            }
            // Ends with a separator so a zip file name can be appended directly.
            return dir.path + File.separator + CRASH_DIR_NAME + File.separator
        }

    private fun uploadCrashLogs() {
        CrashLogger.verbose(TAG, "start uploadCrashLog !!!! ")
        // Counts one crash-report run each time, whether or not any files are found.
        TraceLogger.logMetricsWithParams(
            "ApplicationDll",
            "crashReport",
            mapOf("pv_count" to 1L),
            null
        )

        // 在线程池中抓取crash文件
        ThreadPool.getInstance().getExecutor().execute {
            // An exception from one module ends the loop, so later modules are not asked for files
            // in this run.
            try {
                if (crashModules != null) {
                    for (m in crashModules!!) {
                        if (m != null && m.isEnabled) m.collectCrashFiles(object : CrashFileCallback {
                            override fun onFiles(fileInfos: List<FileInfo>) {

                                // An empty list is only logged; other modules still deliver their
                                // own files.
                                if (fileInfos.isEmpty()) {
                                    CrashLogger.warn(TAG, "no crash files")
                                    return
                                }

                                for (info in fileInfos) {
                                    CrashLogger.verbose(
                                        TAG,
                                        "crash file :" + JSON.toJSONString(info)
                                    )
                                    val ufi = toUploadInfo(info)
                                    //按照规则生成zip压缩包名
                                    val zipPath = (crashDir + formatZipName(ufi.fileCreateTime, ufi.fileType)
                                            + ".zip")

                                    uploadFile(ufi.targetPath, zipPath, ufi)
                                }
                            }

                            // Module errors are only logged; nothing is reported or retried.
                            override fun onError(errorCode: String, errorMessage: String) {
                                CrashLogger.verbose(
                                    TAG,
                                    "getCrash exception:$errorMessage"
                                )
                            }

                        })
                    }
                }
            } catch (e: Exception) {
                CrashLogger.verbose(TAG, "crash upload Exception :" + e.message)
            }
        }
    }

    private fun formatZipName(time: Long, type: String): String {
        // Uses the device's default locale and time zone, to the second.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
        val timeStr = dateFormat.format(time)
        val uid = LoginManager.getInstance().userId
        // The extension is added by the caller; this returns only the base name.
        return "android-" + timeStr + "-" + uid + "-" + type
    }

    /**
     * 将crash信息转为待上传的文件信息
     */
    private fun toUploadInfo(info: FileInfo): UploadFileInfo {
        val ufi = UploadFileInfo()
        // The whole FileInfo is serialized into msg, which later becomes gatherMsg and crash_info
        // in the reports.
        val msg = JSON.toJSONString(info)
        ufi.msg = msg
        ufi.targetPath = info.filePath
        ufi.fileType = info.fileType
        ufi.fileCreateTime = info.createTime
        return ufi
    }

    /**
     * 文件上传
     *
     * @param zipPath zip路径
     * @param info    上传信息
     */
    private fun uploadFile(sourcePath: String?, zipPath: String?, info: UploadFileInfo?) {
        uploadManager.startUploadFile(sourcePath, zipPath, info)
    }

    /**
     * 对上传结果进行上报
     */
    fun reportResult(fileInfo: UploadFileInfo, resultCode: String, resultMsg: String) {
        //按类型统计crash个数
        TraceLogger.logMetricsWithParams(
            "ApplicationDll",
            "crashReport",
            mapOf(fileInfo.fileType + "_count" to 1L),
            null
        )
        //上报crash信息
        reportCrashInfo(fileInfo)

        // The per-type count and the alarm from reportCrashInfo are always sent; only the detailed
        // trace parameters below are skipped when downgraded or in legacy mode.
        if (isDowngraded()) {
            CrashLogger.warn(TAG, "downgrade to ops,so don't upload crashInfo")
            return
        }

        if (MetaxUtils.isLegacyMode()) {
            CrashLogger.warn(
                TAG,
                "user metax Lite version,so don't upload crashInfo"
            )
            return
        }

        //统计结果上报
        val params: MutableMap<String, String> = HashMap()
        //crash时间
        params["crashTime"] = fileInfo.fileCreateTime.toString()
        params["mediaId"] = fileInfo.mediaId.orEmpty()
        //上传结果
        params["resultCode"] = resultCode
        //crash类型
        if (TextUtils.equals(
                "java",
                fileInfo.fileType
            )
        ) {
            // Known types get readable labels: java becomes "java crash", native becomes "native
            // crash" and anr stays "anr"; any other type is sent unchanged.
            params["crashType"] = "java crash"
        } else if (TextUtils.equals("native", fileInfo.fileType)) {
            params["crashType"] = "native crash"
        } else if (TextUtils.equals("anr", fileInfo.fileType)) {
            params["crashType"] = "anr"
        } else {
            params["crashType"] = fileInfo.fileType
        }
        //业务类型
        params["bizType"] = "crash"
        //采集到的文件信息(json)
        params["gatherMsg"] = fileInfo.msg

        // The raw result is sent as given, e.g. "0" and "success" after a successful upload.
        params["clientErrCode"] = resultCode
        params["clientErrMsg"] = resultMsg

        // Runs a second time for the same path after reportCrashInfo, so a matching module's
        // markHandled is called again.
        attachCrashModule(fileInfo.targetPath, params)

        TraceLogger.logParams(params)
    }

    private fun reportCrashInfo(info: UploadFileInfo) {
        val param: MutableMap<String, String> = HashMap()
        param["media_id"] = info.mediaId.orEmpty()
        val conversationHelper: ConversationHelper? =
            ServiceLocator.getService(ConversationHelper::class.java)

        // The url entry holds the name that ConversationHelper returns for this mediaId.
        param["url"] = conversationHelper!!.getNameById(info.mediaId)
        param["monitorType"] = "crash"
        param["crash_type"] = info.fileType
        param["crash_info"] = info.msg

        CrashLogger.verbose(TAG, "crash info: " + info.msg)

        attachCrashModule(info.targetPath, param)

        TraceLogger.logAlarm("ApplicationDll", "crashReport", param)
    }

    private fun attachCrashModule(targetPath: String?, param: MutableMap<String, String>) {
        // Does nothing before start has set the module list.
        if (crashModules == null) return

        for (m in crashModules!!) {
            if (m == null) continue
            // Every module that claims the path is marked handled; if several match, the last
            // one's name is left in crashModule.
            val module = m.matchModule(targetPath) ?: continue
            param["crashModule"] = module
            m.markHandled(targetPath)
        }
    }

    /**
     * get upload type by switch
     */
    fun getUploadType(): Int {
        // The switch defaults to true; turning it off selects mode 1.
        if (!ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", USE_HTTP_KEY, "true")) {
            return 1
        }

        //已降级到OPS时同样返回1
        if (isDowngraded()) return 1

        // Mode 0 only when the HTTP switch is on and isDowngraded is false.
        return 0
    }

    /**
     * is OPS downgraded
     */
    private fun isDowngraded(): Boolean {
        return MetaxUtils.isMetaxEnabled()
    }

    private fun getDelayMs(): Long {
        val cs = ServiceLocator.getService(ConfigService::class.java)
        // A missing service, an empty value or a non-numeric value all give defaultDelayMs; e.g.
        // "3000" gives 3000 and "3s" gives 5000.
        if (cs == null) return defaultDelayMs
        val delayString = cs.getStringForKey("tenant_config", DELAY_KEY, null)
        if (TextUtils.isEmpty(delayString)) return defaultDelayMs
        try {
            return delayString!!.toLong()
        } catch (e: Exception) {
            //ignore;
        }
        return defaultDelayMs
    }
}
