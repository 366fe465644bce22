/*
 * Wires the log modules into logging and uploads their files on server request or on demand. init
 * drops disabled modules, installs a LogServiceImpl sink, creates the LogUploader and registers
 * for ConfigModel sync items. If the IM service is not yet available, registration waits for the
 * ImInitFinish local broadcast. Pushed items on the uploadLogSwitch channel have their JSON
 * payloads parsed into LogSyncData and passed to the uploader. upload() instead builds one push
 * task covering the configured number of recent hours. The uploader exists only after init finds
 * at least one module.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.inter.LogSyncData
import com.alibaba.taurus.android.metax.log.utils.LogTraceUtils
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.idl.ConfigModel

class LogServiceProvider : LogUploadTrigger {
    /**
     * Null until init finds modules; the sync listener is registered only after this is set.
     */
    private var uploader: LogUploader? = null

    //静态内部类单例
    private object SingletonHolder {
        val INSTANCE = LogServiceProvider()
    }

    /**
     * One list shared by init, the sink and the uploader; initServices removes disabled entries in
     * place, so the sink and uploader see only the modules that stayed.
     */
    @Suppress("UNCHECKED_CAST")
    private val logServices = MetaxServiceContainer().logImpls as MutableList<BaseLogModule>?

    private val imInitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ImInitFinish" == intent.action) {
                val imService = ServiceLocator.getService(ImCore::class.java)
                if (imService != null) {
                    // Registers the same listener that the direct path in registerSyncListener
                    // would have registered.
                    imService.registerListener(ConfigModel::class.java, syncListener)
                } else {
                    UploadLogger.error(TAG, "imService still not init")
                }
                // Unregisters itself after handling the broadcast, so the listener is registered
                // only once.
                LocalBroadcastManager.getInstance(DinggovAppContext.getApplication())
                    .unregisterReceiver(this)
            }
        }
    }

    /**
     * 服务器推送同步任务
     */
    private val syncListener: ItemListener<ConfigModel> = object : ItemListener<ConfigModel> {
        override fun accept(syncData: ConfigModel): Boolean {
            // Only items whose bizChannel equals SWITCH_KEY reach onReceivedSyncData.
            return TextUtils.equals(SWITCH_KEY, syncData.bizChannel)
        }

        override fun onReceivedSyncData(syncDataList: List<ConfigModel>) {
            val modelString = JSON.toJSONString(syncDataList)
            //trace trigger for uploadLog
            LogTraceUtils.traceTrigger(modelString, false)
            UploadLogger.error(TAG, "onReceivedSyncData")
            if (syncDataList.size > 0) {
                val newSyncDataList: MutableList<LogSyncData> = ArrayList()
                var i = 0
                val len = syncDataList.size
                while (i < len) {
                    var logSyncData: LogSyncData? = null
                    try {
                        // Empty payloads are skipped without ending the loop.
                        if (!TextUtils.isEmpty(syncDataList[i].payload)) {
                            logSyncData = JSON.parseObject(
                                syncDataList[i].payload,
                                LogSyncData::class.java
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        UploadLogger.error(TAG, e.message)
                        // A payload that fails to parse ends the loop: items parsed before it are
                        // still uploaded, and later ones are dropped.
                        break
                    }
                    if (logSyncData != null) {
                        newSyncDataList.add(logSyncData)
                    }
                    i++
                }
                UploadLogger.info(TAG, "new syncDataList size:" + newSyncDataList.size)
                // uploader is non-null here because the listener is registered only after init
                // assigns it.
                uploader!!.upload(newSyncDataList)
            } else {
                UploadLogger.error(TAG, "onReceivedSyncData syncDataList is empty")
            }
        }

        override fun onClearSyncData() {
        }
    }

    fun init(context: Context?) {
        if (context == null) {
            UploadLogger.error(TAG, "LogServiceProvider not init")
            return
        }

        // With no modules nothing is registered, so upload and flush have no uploader to use.
        if (!logServices.isNullOrEmpty()) {
            initServices(context, logServices)
            Logger.addSink(LogServiceImpl(logServices))
            uploader = LogUploader(logServices)
            registerSyncListener()
            UploadLogger.error(TAG, "LogServiceProvider init success")

            //register logServiceProvider
            ServiceLocator.registerService(LogUploadTrigger::class.java, this)
        } else {
            UploadLogger.error(TAG, "LogServiceList is empty!!!")
        }
        UploadLogger.info(TAG, "LogServiceProvider init over!")
    }

    private fun initServices(context: Context?, logImpls: MutableList<BaseLogModule>) {
        val iterator = logImpls.iterator()
        while (iterator.hasNext()) {
            val baseLogImpl = iterator.next()
            if (context != null) {
                try {
                    // Enabled modules are initialized and kept; disabled ones are removed through
                    // the iterator, which avoids a concurrent-modification error on the list.
                    if (baseLogImpl.isEnabled) {
                        baseLogImpl.init5(context)
                        continue
                    }
                    iterator.remove()
                    UploadLogger.info(
                        TAG,
                        baseLogImpl.javaClass.simpleName + "_enable:false"
                    )
                } catch (e: Exception) {
                    // A module that throws stays in the list, and the loop goes on to the next
                    // module.
                    UploadLogger.error(
                        TAG,
                        baseLogImpl.javaClass.simpleName + " occur crash"
                    )
                }
            }
        }
    }

    private fun registerSyncListener() {
        val imService = ServiceLocator.getService(ImCore::class.java)
        if (imService != null) {
            imService.registerListener(ConfigModel::class.java, syncListener)
        } else {
            // imInitReceiver finishes the registration once the IM init broadcast arrives.
            LocalBroadcastManager.getInstance(DinggovAppContext.getApplication())
                .registerReceiver(imInitReceiver, IntentFilter("ImInitFinish"))
            UploadLogger.error(TAG, "imService not init")
        }
    }

    private fun createSyncData(): LogSyncData {
        val cs = ServiceLocator.getService(ConfigService::class.java)
        // Without a config service, intervalName is null and the !! below throws; the exception is
        // caught, leaving the 24-hour default.
        val intervalName = cs?.getStringConfig(INTERVAL_KEY, "24")
        // 默认采集时间区间(24Hour)
        var intervalHour = 24
        try {
            intervalHour = intervalName!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val logSyncData = LogSyncData()
        logSyncData.endTime = System.currentTimeMillis()
        // Example: an interval of "12" gives startTime = now − 12 × 3,600,000 = now − 43,200,000
        // ms.
        logSyncData.startTime = System.currentTimeMillis() - intervalHour * 60L * 60 * 1000
        logSyncData.taskType = "push"

        return logSyncData
    }

    override fun upload() {
        val logSyncData = createSyncData()

        val syncDataList: MutableList<LogSyncData> = ArrayList()
        syncDataList.add(logSyncData)

        // trace trigger for tlogUpload
        val modelString = JSON.toJSONString(syncDataList)
        LogTraceUtils.traceTrigger(modelString, true)

        // Does nothing before a successful init, because uploader is still null.
        uploader?.upload(syncDataList)
        UploadLogger.info(TAG, "uploadLogFile---")
    }

    fun flush() {
        // Checks for modules first, and still checks uploader for null before flushing.
        if (!logServices.isNullOrEmpty()) {
            uploader?.flush()
        }
    }

    companion object {
        const val TAG = "LogServiceProvider"

        const val SWITCH_KEY = "uploadLogSwitch"

        // interval time config key
        const val INTERVAL_KEY = "upload_log_interval"

        const val DEFAULT_DELAY_MS = 5000

        /**
         * Built through the holder object when the companion is first initialized.
         */
        val INSTANCE: LogServiceProvider = SingletonHolder.INSTANCE

        // Java callers reach the instance as Companion.getInstance() and COMPANION.getInstance().
        fun getInstance(): LogServiceProvider = INSTANCE

        @JvmField
        val COMPANION: Companion = this
    }
}
