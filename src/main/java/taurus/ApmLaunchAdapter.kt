/*
 * Starts the performance monitor only once, when config enables it, and then routes its topic
 * events to per-topic parsers and consumers. The constructor captures wall-clock and thread CPU
 * start times. init checks the switch and sets the global flags. startApm then installs the
 * handler, initializes the launchers, subscribes to events, records a startup procedure and
 * finally fills the parser and consumer maps. Those maps start empty, so events that arrive before
 * registerTopicParsers find no consumer and are dropped.
 */
package taurus

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.alibaba.dinggov.util.DeviceInfo
import com.taobao.monitor.APMLauncher
import com.taobao.monitor.ProcedureGlobal
import com.taobao.monitor.impl.common.DynamicConstants
import com.taobao.monitor.impl.common.Global
import com.taobao.monitor.impl.common.PageVisibleAlgorithm
import com.taobao.monitor.impl.util.TimeUtils
import com.taobao.monitor.impl.util.TopicUtils

class ApmLaunchAdapter {

    /**
     * Taken at construction, so the apmStartTime logs and the taskStart value cover the time since
     * this object was built, not since init.
     */
    private val startTime: Long = TimeUtils.currentTimeMillis()
    /**
     * Thread CPU time of the constructing thread only; the difference from cpuEndTime is
     * meaningful only if init runs on that same thread.
     */
    private val cpuStartTime: Long = SystemClock.currentThreadTimeMillis()
    private val parsers: HashMap<String, TopicParser> = HashMap(2)
    private val consumers: HashMap<String, TopicConsumer> = HashMap(2)

    fun init(application: Application) {
        ApmLog.log(TAG, "enableInitApm:" + isApmEnabled())
        // forceOffline is set true after a successful start, so a second init returns here.
        if (ApmGlobalConfig.forceOffline || !isApmEnabled()) {
            ApmLog.log(TAG, "apmStartTime:" + (TimeUtils.currentTimeMillis() - startTime))
            return
        }

        ApmLog.log(TAG, "init start")
        // These global flags are set before startApm, so the launchers start with upload, global
        // and procedure features off and the shadow page algorithm selected.
        DynamicConstants.needShadowAlgorithm = true
        ApmGlobalConfig.needUploadFlag = false
        ApmGlobalConfig.needGlobalFlag = false
        ApmGlobalConfig.needUtNetworkSample = false
        ApmGlobalConfig.syncProcedureFlag = false
        ApmGlobalConfig.needProcedureFlag = false
        ApmGlobalConfig.defaultAlgorithm = PageVisibleAlgorithm.SHADOW
        ApmLogger.setEnabled(true)

        val config: HashMap<String, Any> = HashMap()
        config.put("deviceId", DeviceInfo.getInstance().deviceId)
        config.put("onlineAppKey", "YOUR_ONLINE_APP_KEY")
        config.put("appVersion", AppUtils2.getAppVersion(application))
        config.put("process", DinggovAppContext.getCurrentProcessName())
        config.put("needApmSpeed", false)
        config.put("needDatahub", false)

        ApmGlobalConfig.debugMode = true
        startApm(application, config)
        ApmGlobalConfig.forceOffline = true

        ApmLog.log(TAG, "init end")
        ApmLog.log(TAG, "apmStartTime:" + (TimeUtils.currentTimeMillis() - startTime))
    }

    private fun startApm(application: Application, config: HashMap<String, Any>) {
        Global.instance().setHandler(ProcedureGlobal.a().c())
        initLauncher(application, config)
        // The listener is registered before the maps are filled; until registerTopicParsers runs,
        // every event misses in consumers and is ignored.
        registerTopicListener(application)
        reportStartupProcedure()
        registerTopicParsers()
    }

    private fun initLauncher(application: Application, config: HashMap<String, Any>) {
        ApmInitializer.init(application, config)
        APMLauncher.init(application, config)
    }

    // Hands each topic's content, parsed by that topic's parser, to that topic's consumer
    private fun registerTopicListener(application: Application?) {
        EventDispatcher2.getInstance().addListener(object : EventListener2 {
            override fun onEvent(topic: String, content: String) {
                if (DinggovAppContext.isDebug()) {
                    Log.d(TAG, "$topic, $content")
                }
                // Topics without a consumer are skipped; a consumer whose topic has no parser
                // receives null.
                val consumer = consumers[topic]
                if (consumer != null) {
                    val parser = parsers[topic]
                    consumer.accept(parser?.parse(content))
                }
            }
        })
    }

    private fun registerTopicParsers() {
        // Keys must be the full topic names, because onEvent looks them up by the raw topic
        // string.
        parsers[TopicUtils.getFullTopic("/pageLoad")] = PageLoadDataHandler()
        parsers[TopicUtils.getFullTopic("/startup")] = StartupDataHandler()
        consumers[TopicUtils.getFullTopic("/pageLoad")] = PageLoadReporter()
        consumers[TopicUtils.getFullTopic("/startup")] = EmptyMapReporter()
    }

    private fun reportStartupProcedure() {
        // The startup procedure is independent, has no parent and becomes the current procedure,
        // so the /APMSelf child below attaches to it.
        val startupProcedure = ProcedureFactory.INSTANCE.createProcedure(
            TopicUtils.getFullTopic("/startup"),
            SessionConfig2.Builder().
                setUpload(false).
                setIndependent(true).
                setParentNeedStats(false).
                setParent(null as Procedure?).
                build()
        )
        startupProcedure.reset()
        ProcedureGlobal.PROCEDURE_MANAGER.setCurrentProcedure(startupProcedure)

        val selfProcedure = ProcedureFactory.INSTANCE.createProcedure(
            "/APMSelf",
            SessionConfig2.Builder().
                setUpload(false).
                setIndependent(false).
                setParentNeedStats(false).
                setParent(startupProcedure).
                build()
        )
        selfProcedure.reset()
        // Records where and for how long the monitor's own setup ran: wall time from construction
        // to now and thread CPU time over the same span, then flushes once.
        selfProcedure.putObject("isMainThread", Looper.getMainLooper().getThread() == Thread.currentThread())
        selfProcedure.putObject("threadName", Thread.currentThread().getName())
        selfProcedure.putLong("taskStart", startTime)
        selfProcedure.putLong("cpuStartTime", cpuStartTime)
        selfProcedure.putLong("taskEnd", TimeUtils.currentTimeMillis())
        selfProcedure.putLong("cpuEndTime", SystemClock.currentThreadTimeMillis())
        selfProcedure.flush()
    }

    private fun isApmEnabled(): Boolean {
        val configService = ServiceLocator2.getService(ConfigReader2::class.java)
        // The "enable_apm" config value decides. Its default, and the fallback when no
        // ConfigReader2 is registered, is whether the build is debug.
        return configService?.getBoolean("enable_apm", DinggovAppContext.isDebug()) ?: DinggovAppContext.isDebug()
    }

    companion object {
        private const val TAG = "TBAPMAdapterLaunchers"
    }
}
