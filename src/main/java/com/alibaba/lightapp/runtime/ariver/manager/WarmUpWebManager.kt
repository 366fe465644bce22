/*
 * Keeps at most one pre-loaded web page fragment per business kind, so that a later page open can
 * take it over instead of loading from scratch. Only Word is ever built. warmup creates a
 * RuntimeWebViewFragment for the configured blank page on the main thread, stores it in
 * warmupWebMap and schedules disposeWordRunnable after the keep-alive time. handleWarmupOnCreate
 * hands that fragment out and cancels the timer, and handleWarmupOnDestroy re-arms the timer or
 * disposes the fragment. dispose removes the entry and destroys the fragment, and is reached from
 * the timer, memory-level changes, the reuse count and logout; thresholds come from the device
 * level plus remote config, read once in init.
 */
package com.alibaba.lightapp.runtime.ariver.manager

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.dingtalk.memory.monitor.RuntimeMemLevel
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.doraemon.utils.MemoryUtil
import com.alibaba.fastjson.JSONArray
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.model.WebFragmentTaskModel
import com.alibaba.lightapp.runtime.model.WebViewModel
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics
import com.alibaba.lightapp.runtime.monitor.WarmUpMonitor
import com.alibaba.lightapp.runtime.webview.UrlRewriteHelper
import taurus.DeviceLevel
import taurus.JsonUtils
import taurus.MainThreadHandler
import taurus.MemStatusMonitor
import taurus.AvailableMem
import taurus.RuntimeBootstrap
import java.math.BigDecimal

object WarmUpWebManager : IWarmupWeb {
    const val TAG = "Ariver:WarmUpWebManager"

    /**
     * Holds at most one task per biz, because warmup returns early when an entry already exists.
     * warmup and dispose touch it only inside runOnMain blocks; onLogout clears it on the calling
     * thread when its feature switch is off.
     */
    private val warmupWebMap = mutableMapOf<WarmupWebBiz, WebFragmentTaskModel>()
    /**
     * Counts how often each biz's fragment was reused; checkNeedRecreate resets the count to 0
     * once it reaches 10 and rebuilds the fragment.
     */
    private val warmupReuseCountMap = mutableMapOf<WarmupWebBiz, Int>()

    private const val WARM_UP_BLANK_CONFIG = "cg_655x_warm_up_blank_page"
    private const val WARM_UP_MEM_RATE_CONFIG = "cg_655x_warm_up_mem_rate"
    private const val WARM_UP_LOW_MEM_RATE_CONFIG = "cg_6520x_low_warm_up_mem_rate"
    private const val WARM_UP_KEEP_ALIVE_CONFIG = "cg_655x_warm_up_alive_time"
    private const val WARM_UP_PREFIX_CONFIG = "cg_655x_warm_up_prefix"

    private val warmupBlankPage: String
    private val warmupPrefixList: JSONArray

    private var MEM_RATE: Float // 预热资源需要满足的java heap可用内存百分比
    private var LOW_MEM_RATE: Float // 收到低内存通知时需要满足的java heap可用内存百分比
    /**
     * The default of 600000 ms (10 minutes) survives only for device levels other than 0 and 1,
     * and only when the remote keep-alive config is absent or not numeric.
     */
    private var WARM_UP_KEEP_ALIVE_TIME: Long = 600000 // 600000 预热对象存活时间，单位毫秒

    /**
     * Set by dispose for memory-driven releases while its gray switch is on; the app state
     * listener clears it and warms up again once the app is in the foreground.
     */
    private var isDisposeInBackground = false

    init {
        //子线程调用时可能没有looper
        if (!ExecutorUtils.isMainThread() && Looper.myLooper() == null) {
            // A Looper is prepared here so that the Handler passed to RuntimeBootstrap has a
            // looper even when the object is first touched from a worker thread; on the main
            // thread the main looper is used.
            Looper.prepare()
        }
        Looper.myLooper()?.let { looper ->
            RuntimeBootstrap().setApplication(Doraemon.getContext().applicationContext as Application).setHandler(Handler(looper)).start()
        }
        warmupBlankPage = SwitchManager.getConfigStr(WARM_UP_BLANK_CONFIG, "")
        val prefixConfig = JsonUtils.parseObject(SwitchManager.getConfigStr(WARM_UP_PREFIX_CONFIG, ""))
        // When the config is empty or unparsable, or lacks a "prefix" array, the list is empty and
        // matchWarmBiz never matches.
        warmupPrefixList = prefixConfig?.getJSONArray("prefix") ?: JSONArray()
        val level = DeviceLevel.level()
        // Level 1 gets a 15 minute keep-alive and 0.15 rates, level 0 gets 15 minutes and 0.1, and
        // any other level keeps 10 minutes and gets 0.2.
        when (level) {
            1 -> {
                WARM_UP_KEEP_ALIVE_TIME = 900000 // 15分钟
                MEM_RATE = 0.15f
                LOW_MEM_RATE = 0.15f
            }
            0 -> {
                WARM_UP_KEEP_ALIVE_TIME = 900000 // 15分钟
                MEM_RATE = 0.1f
                LOW_MEM_RATE = 0.1f
            }
            else -> {
                MEM_RATE = 0.2f
                LOW_MEM_RATE = 0.2f
            }
        }
        //远程配置中如果配置,则更新预热存活时间和内存控制阈值(针对级别设置)
        val keepAliveConfig = SwitchManager.getConfigStr(WARM_UP_KEEP_ALIVE_CONFIG, "")
        // An empty or non-numeric value keeps the level default; "300000", for example, sets 5
        // minutes.
        WARM_UP_KEEP_ALIVE_TIME = keepAliveConfig.toLongOrNull() ?: WARM_UP_KEEP_ALIVE_TIME
        //按设备级别下标取值，如 [0.1, 0.15, 0.2]
        val memRateConfig: JSONArray? = JsonUtils.parseArray(SwitchManager.getConfigStr(WARM_UP_MEM_RATE_CONFIG, ""))
        // The array is indexed by device level: with [0.1, 0.15, 0.2] and level 1, MEM_RATE
        // becomes 0.15. Entries that are not BigDecimal leave the level default in place.
        if (memRateConfig != null && memRateConfig.size >= 3 && memRateConfig[level] is BigDecimal) {
            MEM_RATE = (memRateConfig[level] as BigDecimal).toFloat()
        }
        val lowMemRateConfig: JSONArray? = JsonUtils.parseArray(SwitchManager.getConfigStr(WARM_UP_LOW_MEM_RATE_CONFIG, ""))
        // LOW_MEM_RATE only matters in the LOW branch of the memory listener below, and only while
        // that gray switch is on.
        if (lowMemRateConfig != null && lowMemRateConfig.size >= 3 && lowMemRateConfig[level] is BigDecimal) {
            LOW_MEM_RATE = (lowMemRateConfig[level] as BigDecimal).toFloat()
        }
        MiniLogger.tracePerf(
            TAG,
            "warmupBlankPage=",
            warmupBlankPage,
            "warmupPrefixList=",
            warmupPrefixList,
            "keepAliveTime=",
            WARM_UP_KEEP_ALIVE_TIME,
            "deviceLevel=",
            level,
            "memRate=",
            MEM_RATE,
            "lowMemRate=",
            LOW_MEM_RATE
        )
        //内存压力监控和释放内存策略
        MemStatusMonitor.addListener(object : MemStatusMonitor.MemStatusListener() {
            override fun onMemStatusChange(from: RuntimeMemLevel, to: RuntimeMemLevel) {
                super.onMemStatusChange(from, to)

                // The available heap rate is read once, before any branch, so the LOW check uses
                // the value at the moment of notification.
                val rateMem = MemStatusMonitor.getJavaHeapMem().availRate
                // Reports the Word fragment's state for statistics only: app background, warmup
                // readiness, and isStack, which is true when the fragment is not added.
                if (SwitchManager.isFeatureOpen("ra_6520x_warm_up_opt_data_android")) {
                    val fragment = warmupWebMap[WarmupWebBiz.Word]?.fragment
                    (fragment as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment)?.let {
                        val lifecycleMonitor =
                            Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
                        val isBackground =
                            lifecycleMonitor.isBackgroundCompat
                        val isReady = it.isWarmupReady
                        val isStack = !it.isAdded
                        RuntimeStatistics.commitWarmUpStackState(
                            isBackground ,
                            isReady,
                            isStack
                        )
                    }
                }

                // CRITICAL always disposes. LOW disposes unconditionally with the gray switch off;
                // with it on, only below LOW_MEM_RATE, so 0.12 disposes on level 1 (0.15) but 0.18
                // does not. dispose still keeps a fragment that is currently added.
                if (to == RuntimeMemLevel.CRITICAL) {
                    MiniLogger.tracePerf(TAG, "dispose on receive critical mem")
                    dispose(WarmupWebBiz.Word, "critical mem")
                } else if (to == RuntimeMemLevel.LOW) {
                    if (SwitchManager.isGrayOpen("ga_6520x_opt_h5_warm_android")) {
                        if (rateMem < LOW_MEM_RATE) {
                            MiniLogger.tracePerf(TAG, "dispose on receive low mem")
                            dispose(WarmupWebBiz.Word, "low mem")
                        }
                    } else {
                        MiniLogger.tracePerf(TAG, "dispose on receive low mem")
                        dispose(WarmupWebBiz.Word, "low mem")
                    }
                }
            }
        })
        // Runs last in init, after the thresholds are set, because a foreground change can call
        // warmup, which reads MEM_RATE.
        registerAppStateListener()
    }

    override fun warmup(biz: WarmupWebBiz?, invokeName: String?) {
        MiniLogger.tracePerf(TAG, "warmup biz=", biz, "invoke=", invokeName)
        // The checks run in order: gray switch, heap rate, configured blank page, then a non-null
        // biz. Each failure except the null biz reports a status before returning.
        if (!IWarmupWeb.isGrayOpen()) {
            WarmUpMonitor.commitWarmUpStatus(biz, "gray off", invokeName)
            MiniLogger.tracePerf(TAG, "warmup fail gray is off")
            return
        }
        val memRate = MemStatusMonitor.getJavaHeapMem().availRate
        // On an unlisted device level with MEM_RATE 0.2, an available rate of 0.18 aborts with
        // "low mem".
        if (memRate < MEM_RATE) {
            WarmUpMonitor.commitWarmUpStatus(biz, "low mem", invokeName)
            MiniLogger.tracePerf(TAG, "warmup fail mem rate=", memRate)
            return
        }
        if (warmupBlankPage.isEmpty()) {
            WarmUpMonitor.commitWarmUpStatus(biz, "blank page null", invokeName)
            MiniLogger.tracePerf(TAG, "warmup fail blank page = null")
            return
        }
        if (null == biz) {
            MiniLogger.tracePerf(TAG, "warmup fail url=null")
            return
        }
        when (biz) {
            WarmupWebBiz.Word -> {
                val word = UrlRewriteHelper.rewritePrepub(warmupBlankPage)
                // The existence check runs inside the main-thread block, so two warmup calls in a
                // row build only one fragment and the second reports "reuse".
                ExecutorUtils.runOnMain {
                    try {
                        if (warmupWebMap[biz] != null) {
                            WarmUpMonitor.commitWarmUpStatus(biz, "reuse", invokeName)
                            MiniLogger.tracePerf(TAG, "warmup reuse")
                            return@runOnMain
                        }
                        // Physical memory is converted from KB to MB by integer division, so
                        // 204800 KB is recorded as 200.
                        WarmUpMonitor.setBeforeWarmUpMemMb((MemStatusMonitor.getPhysicMem().availKb / 1024).toInt())
                        val mills = System.currentTimeMillis()
                        val webFragment =
                            RuntimeWebViewFragment
                                .newInstance(WebViewModel().apply { setUrl(word) })
                                .also { fragment ->
                                    fragment.registerWarmupEvent()
                                    // Preloads with the application context because no Activity
                                    // hosts the fragment yet.
                                    fragment.preLoad(Doraemon.getContext().applicationContext)
                                    fragment.setWebBiz(biz)
                                }

                        val task = WebFragmentTaskModel(
                            fragment = webFragment,
                            startKeepAliveTime = System.currentTimeMillis(),
                            url = word
                        )
                        warmupWebMap[biz] = task
                        // The timer is posted after the task is stored so that the timeout dispose
                        // finds the entry; the reuse path above posts no new timer.
                        MainThreadHandler.getMainHandler().postDelayed(disposeWordRunnable, WARM_UP_KEEP_ALIVE_TIME)
                        MiniLogger.tracePerf(
                            TAG,
                            "warmup cost " + (System.currentTimeMillis() - mills)
                        )
                        WarmUpMonitor.commitWarmUpStatus(biz, "success", invokeName)
                    } catch (e: Exception) {
                        MiniLogger.tracePerf(TAG, "warmup exception=", e.message)
                        WarmUpMonitor.commitWarmUpStatus(biz, "unknown", invokeName)
                    }
                }
            }
            else -> MiniLogger.tracePerf(TAG, "warmup fail url=null")
        }
    }

    override fun dispose(biz: WarmupWebBiz?, reason: String?) {
        MiniLogger.tracePerf(TAG, "dispose biz=", biz, "reason=", reason)
        biz ?: return
        // All checks and removal happen on the main thread. There is no effect when no entry
        // exists, when the fragment is null, or when the fragment is added to a page, so a
        // fragment in use is never torn down here.
        ExecutorUtils.runOnMain {
            val task = warmupWebMap[biz] ?: return@runOnMain
            val fragment = task.fragment
            fragment ?: return@runOnMain
            if (fragment.isAdded) {
                return@runOnMain
            }
            if (SwitchManager.isGrayOpen("ga_6520x_warm_condition_android")) {
                val isBackground =
                    (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor).isBackgroundCompat
                //后台且低内存，或者严重低内存
                if (isBackground && "low mem" == reason ||"critical mem" == reason) {
                    isDisposeInBackground = true
                }
            }

            // startKeepAliveTime is set only when the fragment is created, so the duration covers
            // the fragment's whole life, including time spent in reuse.
            val duration = System.currentTimeMillis() - task.startKeepAliveTime
            MiniLogger.tracePerf(TAG, "dispose keep alive ${duration}ms")
            if (SwitchManager.isFeatureOpen("ra_6520x_warm_up_opt_data_android")) {
                //JVM内存
                val java: AvailableMem = MemStatusMonitor.getJavaHeapMem()
                //系统内存信息
                MemoryUtil.getMemInfo()
                //APK真实占用情况
                val apk = MemoryUtil.getPSS(
                    Doraemon.getContext().applicationContext,
                    Process.myPid()
                )
                // Memory details are committed only when the PSS array has at least three entries,
                // and its third entry is sent; with the feature off, zeros are sent instead.
                if (java != null  && apk != null && apk.size >= 3) {
                    WarmUpMonitor.commitDispose(
                        biz,
                        reason,
                        duration,
                        java.maxKb,
                        java.availKb,
                        apk[2]
                    )
                }
            } else {
                //不关心则传0
                WarmUpMonitor.commitDispose(biz, reason, duration, 0, 0, 0)
            }

            // The entry is removed before the fragment is destroyed, so later lookups never see a
            // destroyed fragment.
            val warm = warmupWebMap.remove(biz)
            MainThreadHandler.getMainHandler().removeCallbacks(disposeWordRunnable)
            warm?.fragment?.handleActivityOnDestroy( )
        }
    }

    override fun matchWarmBiz(url: String?): WarmupWebBiz? {
        if (url.isNullOrEmpty()) {
            return null
        }
        try {
            // Prefixes are tried in config order, each rewritten by rewritePrepub; the first one
            // the url starts with returns Word, and an exception at any step ends the search with
            // null.
            warmupPrefixList.forEach { prefix ->
                val rewriteUrl = UrlRewriteHelper.rewritePrepub(prefix as? String)
                val matchBiz = when {
                    url.startsWith(rewriteUrl) -> WarmupWebBiz.Word
                    else -> null
                }
                //假设所有匹配的文档都属于同一种biz
                //数据采集在文档匹配成功时
                if (matchBiz != null) {
                    MiniLogger.tracePerf(TAG, "matchWarmBiz biz=", matchBiz, "url=", url)
                    if (SwitchManager.isFeatureOpen("ra_6520x_warm_up_opt_data_android")) {
                        RuntimeStatistics.commitWarmupMatchUrl(url, matchBiz.toString())
                    }
                    return matchBiz
                }
            }
        } catch (e: Exception) {
            MiniLogger.tracePerf(TAG, "Uri parse exception=", e.message)
        }
        return null
    }

    /**
     * Returns the stored fragment without removing it from the map: the entry must stay so that
     * dispose skips it while it is added and handleWarmupOnDestroy can re-arm its timer.
     */
    fun handleWarmupOnCreate(
        biz: WarmupWebBiz?,
        url: String?
    ): BaseRuntimeFragment? {
        biz ?: return null
        url ?: return null
        if (url.isEmpty()) {
            return null
        }
        val task = warmupWebMap[biz] ?: return null
        val fragment = task.fragment ?: return null
        (fragment as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment)?.dispatchOpenDocEvent(
            url
        )

        (fragment as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment)?.setHitWarmupWeb(true)
        // Cancels the pending timeout so that the fragment is not disposed while the page that
        // took it over is open.
        MainThreadHandler.getMainHandler().removeCallbacks(disposeWordRunnable)
        return task.fragment
    }

    fun isWarmupReady(biz: WarmupWebBiz?, commit: Boolean = true): Boolean {
        if (biz == null)
            return false
        var status = "none"
        val fragment = warmupWebMap[biz]?.fragment
        fragment?.let {
            // The status string is used only for logging and statistics: "none" when there is no
            // fragment, "in_stack" when it is added, "prepare" when it is not ready, and "success"
            // otherwise.
            status = if(it.isAdded) {
                "in_stack"
            } else if ((it as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment)?.isWarmupReady == false) {
                "prepare"
            } else {
                "success"
            }
        }
        MiniLogger.tracePerf(
            TAG,
            "isWarmupReady=", status
        )
        if (commit)
            RuntimeStatistics.commitWarmUpMatchFail(status)


        // The result is true only for a RuntimeWebViewFragment that is not added and reports
        // isWarmupReady.
        if (fragment == null || fragment !is com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment) {
            return false
        }
        if (fragment is BaseRuntimeFragment && fragment.isAdded) {
            return false
        }
        return (fragment as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment)?.isWarmupReady == true
    }

    fun handleWarmupOnDestroy(biz: WarmupWebBiz?) {
        biz ?: return
        val task = warmupWebMap[biz] ?: return
        val fragment = task.fragment as? com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment ?: return
        // A ready fragment is kept for reuse: it receives a close event and lives another full
        // keep-alive period. A fragment that is not ready is disposed at once.
        if (fragment.isWarmupReady) {
            fragment.dispatchCloseWinEvent()
            //存活时间到期后释放
            MainThreadHandler.getMainHandler()
                .postDelayed(disposeWordRunnable, WARM_UP_KEEP_ALIVE_TIME)
            //释放上下文，避免内存泄漏
            if (RimetWebTaskManager.enableFixLeak()) {
                fragment.freeContext()
            }
        } else {
            dispose(biz, "not ready")
        }
    }

    /**
     * Destroys every stored fragment and clears the map, on the main thread when the switch is on.
     * The pending timeout is cancelled too, so it cannot dispose a fragment warmed up after a new
     * login.
     */
    fun onLogout() {
        MiniLogger.tracePerf(TAG, "onLogout")
        MainThreadHandler.getMainHandler().removeCallbacks(disposeWordRunnable)
        if (SwitchManager.isFeatureOpen("ra_6515x_warm_up_logout_android")) {
            ExecutorUtils.runOnMain {
                warmupWebMap.forEach { (_, content) ->
                    content?.fragment?.handleActivityOnDestroy()
                }
                warmupWebMap.clear()
            }
        } else {
            warmupWebMap.forEach { (_, content) ->
                content?.fragment?.handleActivityOnDestroy()
            }
            warmupWebMap.clear()
        }
    }

    fun increaseWarmupCount(biz: WarmupWebBiz?) {
        biz ?: return
        var count = warmupReuseCountMap[biz]
        // A missing count starts at 1, so the tenth call stores 10.
        count = if (count != null) count + 1 else 1
        warmupReuseCountMap[biz] = count
        MiniLogger.tracePerf(TAG, "increaseWarmupCount count=", count)
    }

    fun checkNeedRecreate(biz: WarmupWebBiz?) {
        biz ?: return
        val count = warmupReuseCountMap[biz]
        // After the tenth reuse, the fragment is disposed and rebuilt. Both steps go through
        // runOnMain in call order, so if the fragment is still added, dispose leaves it and warmup
        // reports "reuse".
        if (count != null && count >= 10) {
            MiniLogger.tracePerf(TAG, "recreate warmup biz=", biz)
            warmupReuseCountMap[biz] = 0
            dispose(biz, "recreate")
            warmup(biz, "recreate")
        }
    }

    private fun registerAppStateListener() {
        val feature = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        feature.registerAppStateListener(object : APPStateListener {
            // Warms up only once per memory release, because the flag is cleared before warmup
            // is called.
            override fun onEnterForeground() {
                //后台释放后回到前台时重新预热
                if (isDisposeInBackground && !feature.isBackgroundCompat) {
                    isDisposeInBackground = false
                    warmup(WarmupWebBiz.Word, "foreground")
                }
            }

            override fun onEnterBackground() {}
        })
    }

    /**
     * Calling this only touches the object, which makes its init block run if it has not run yet.
     */
    fun lazyInit() {

    }

    //到期释放预热的文档页
    private val disposeWordRunnable: Runnable = Runnable {
        // One shared Runnable instance is used, so removeCallbacks in handleWarmupOnCreate cancels
        // what warmup and handleWarmupOnDestroy posted; dispose still skips a fragment that is
        // added.
        dispose(WarmupWebBiz.Word, "timeout")
    }
}
