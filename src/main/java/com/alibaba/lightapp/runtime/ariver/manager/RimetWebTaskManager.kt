/*
 * Keeps web pages alive for a limited time after they leave view, then releases them. Two kinds
 * are tracked: SingleTaskWebViewActivity instances, held in a map keyed by class name and matched
 * against the system's running tasks, and runtime fragments, held in two LRU caches keyed by URL.
 * Timestamps are stored in the activity intent or the fragment model, and sweeps compare them with
 * a keep-alive period chosen from device RAM. Sweeps run when the app enters the foreground or
 * background, after a delay per destroyed fragment, and on logout. The caches destroy each
 * fragment they evict.
 */
package com.alibaba.lightapp.runtime.ariver.manager

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.util.LruCache
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.lightapp.runtime.activity.SingleTaskWebViewActivity
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.model.WebFragmentTaskModel
import com.alibaba.lightapp.runtime.model.WebFragmentV4TaskModel
import com.alibaba.lightapp.runtime.model.WebTaskModel
import com.alibaba.lightapp.runtime.task.MultiTaskManager
import com.alibaba.lightapp.runtime.util.GrayUtil
import taurus.ActivityUtils
import taurus.AppContextHolder
import taurus.MainThreadHandler2
import taurus.MainThreadHandler3
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RimetWebTaskManager {
    private const val TAG = "Ariver:RimetWebTaskManager"
    /**
     * Keep-alive period in milliseconds. The default of 5*60*1000 = 300000 is always replaced in
     * init, which picks the value from device RAM.
     */
    private var TASK_KEEP_ALIVE_TIME = (5*60*1000).toLong()

    /**
     * Maps an activity class name to its class. getRunningWebTaskInfo uses the keys to pick out
     * running tasks whose base activity is a registered web activity.
     */
    private val WEB_ACTIVITIES: MutableMap<String?, Class<out Activity>?> =
        ConcurrentHashMap(1)
    /**
     * Capacity of each fragment cache. It is fixed when init builds the caches, so changing it
     * later has no effect on them.
     */
    private var MAX_WEB_FRAGMENT_SIZE = 3
    private const val MAX_WEB_ACTIVITY = 1
    //runningWebActivity
    private val mRunningWebActivities: MutableMap<String, Activity> =
        ConcurrentHashMap()

    /**
     * Holds BaseRuntimeFragment models keyed by URL, with the least recently used entry evicted
     * when the count passes MAX_WEB_FRAGMENT_SIZE.
     */
    private var fragmentLruCache: WebFragmentLruCache
    private var fragmentV4LruCache: WebFragmentV4LruCache


    /**
     * LruCache that destroys a fragment when its entry leaves the cache (eviction, remove or
     * evictAll), but not when the entry is replaced by put under the same key.
     */
    internal class WebFragmentLruCache constructor(maxSize: Int): LruCache<String, WebFragmentTaskModel>(maxSize) {
        /**
         * 当 put 时，把旧的WebTaskModel移除后，通知其进行 destroy 和 freeContext 操作。
         * @param evicted
         * @param key
         * @param oldValue
         * @param newValue
         */
        override fun entryRemoved(
            evicted: Boolean,
            key: String?,
            oldValue: WebFragmentTaskModel?,
            newValue: WebFragmentTaskModel?
        ) {
            // newValue is non-null only when put replaces an entry. storeWebFragment re-puts the
            // same model to refresh its position, and this check keeps that fragment from being
            // destroyed.
            if (newValue == null) {
                if (SwitchManager.isFeatureOpen("ra_6516x_dokodemo_crash_android")) {
                    // With this switch on, the destroy call is posted to the main thread, so
                    // removals from other threads do not run fragment teardown off the main
                    // thread.
                    ExecutorUtils.runOnMain { oldValue?.fragment?.handleActivityOnDestroy() }
                } else {
                    oldValue?.fragment?.handleActivityOnDestroy()
                }

                // freeContext runs only while the ga_6516x_web_leak_android gray switch is on, and
                // only after the destroy call above.
                if (enableFixLeak() && oldValue?.fragment != null) {
                    oldValue.fragment!!.freeContext()
                }
            }

            super.entryRemoved(evicted, key, oldValue, newValue)
        }
    }

    /**
     * Same eviction rule as the V2 cache, for BaseRuntimeFragmentV4. It only calls the destroy
     * handler and never calls freeContext.
     */
    internal class WebFragmentV4LruCache constructor(maxSize: Int): LruCache<String, WebFragmentV4TaskModel>(maxSize) {
        /**
         * @param evicted
         * @param key     url
         * @param oldValue
         * @param newValue
         */
        override fun entryRemoved(
            evicted: Boolean,
            key: String?,
            oldValue: WebFragmentV4TaskModel?,
            newValue: WebFragmentV4TaskModel?
        ) {
            if (newValue == null) {
                if (SwitchManager.isFeatureOpen("ra_6516x_dokodemo_crash_android")) {
                    ExecutorUtils.runOnMain { oldValue?.fragment?.handleActivityOnDestroy() }
                } else {
                    oldValue?.fragment?.handleActivityOnDestroy()
                }
            }
            super.entryRemoved(evicted, key, oldValue, newValue)
        }
    }


    /**
     * Init runs on first access to the object, so the thread that first touches it gets a Looper
     * here if it is neither the main thread nor already looping.
     */
    init {
        var looper = Looper.myLooper()
        if (!ExecutorUtils.isMainThread() && looper == null) {
            Looper.prepare()
        }
        // Registers SingleTaskWebViewActivity as the only class whose tasks are considered web
        // tasks.
        WEB_ACTIVITIES[SingleTaskWebViewActivity().javaClass.name] = SingleTaskWebViewActivity().javaClass
        // Registers the app state listener once per process, because object init runs only once.
        registerAppStateListener()

        // Example: 6 GiB total RAM passes the 5 GiB threshold, giving a 600000 ms keep-alive and 5
        // cached fragments. If getRamInB fails it returns 0, which gives 300000 ms and 3
        // fragments.
        if (getRamInB() >= 5 * 1024 * 1024 * 1024L) {
            TASK_KEEP_ALIVE_TIME = 10 * 60 * 1000L
            MAX_WEB_FRAGMENT_SIZE = 5
        } else {
            TASK_KEEP_ALIVE_TIME = 5 * 60 * 1000L
            MAX_WEB_FRAGMENT_SIZE = 3
        }
        // The caches are built after the size is chosen, so their capacity matches the RAM tier.
        fragmentLruCache = WebFragmentLruCache(MAX_WEB_FRAGMENT_SIZE)
        fragmentV4LruCache = WebFragmentV4LruCache(MAX_WEB_FRAGMENT_SIZE)
    }

    /**
     * get all the running task infos
     * @param context
     * @return
     */
    private fun getRunningWebTaskInfo(context: Context?): List<WebTaskModel> {
        // Returns an empty list, never null, on every early exit, so callers can iterate without a
        // null check.
        val taskModelList: MutableList<WebTaskModel> = CopyOnWriteArrayList()
        if (context == null) {
            return taskModelList
        }
        // Reads up to 100 tasks from ActivityManager. Each task's base and top activity names are
        // matched against the registered classes and the cached instances.
        val taskInfoList =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(
                100
            )
        if (taskInfoList.isNullOrEmpty()) {
            return taskModelList
        }
        val classKeys: Set<String?> = WEB_ACTIVITIES.keys
        for (info in taskInfoList) {
            if (info == null) {
                continue
            }
            val taskId = info.id
            val baseActivityName: String? = info.baseActivity?.className
            val topActivityName: String? = info.topActivity?.className
            // Tasks that lack either the base or the top activity name are skipped.
            if (baseActivityName.isNullOrEmpty() || topActivityName.isNullOrEmpty()) {
                continue
            }
                if (classKeys.contains(baseActivityName)) {
                    // Both instances are looked up by class name in mRunningWebActivities. A task
                    // counts only if cacheRunningWebActivity or
                    // updateRunningWebActivityKeepAliveTime has stored both of them.
                    val baseActivity = mRunningWebActivities[baseActivityName]
                    val topActivity = mRunningWebActivities[topActivityName]
                    if (null != baseActivity && null != topActivity) {
                        if (baseActivity.intent !=  null ) {
                            // The start time comes from the extra written by
                            // updateRunningWebActivityKeepAliveTime. Without that extra it
                            // defaults to now, so the duration computed in this sweep is about 0
                            // and the task is not finished.
                            val startTime = baseActivity.intent.getLongExtra(
                                "MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME",
                                System.currentTimeMillis()
                            )
                            val taskModel = WebTaskModel(
                                taskId,
                                baseActivity, baseActivityName,
                                topActivity, topActivityName,
                                startTime
                            )
                            taskModelList.add(taskModel)
                        }
                    }
                }
        }
        return taskModelList
    }

    /**
     * Only SingleTaskWebViewActivity is cached, keyed by class name, so a later instance of the
     * same class replaces the earlier one.
     */
    fun cacheRunningWebActivity(activity: Activity?) {
        if (activity !is SingleTaskWebViewActivity) {
            return
        }
        val componentName = activity.componentName
        if( componentName != null){
            val baseActivityName = componentName.className
            mRunningWebActivities[baseActivityName] = activity
        }
    }

    /**
     * update activity keepAliveTime
     *
     * @param activity
     */
    fun updateRunningWebActivityKeepAliveTime(activity: Activity?) {
        // Stamps the intent with the current time, which restarts the keep-alive countdown that
        // finishDelayTimeoutActivity measures, and re-caches the activity under its class name.
        if (activity !is SingleTaskWebViewActivity) {
            return
        }
        val componentName = activity.componentName
        if( componentName != null){
            val baseActivityName = componentName.className
            if (baseActivityName != null) {
                val intent = activity.intent
                if (intent != null) {
                    intent.putExtra(
                        "MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME",
                        System.currentTimeMillis()
                    )
                }
                mRunningWebActivities[baseActivityName] = activity
            }
        }
    }

    /**
     * Removes by class name for any activity type. If a newer instance of the same class was
     * cached, that entry is removed too.
     */
    fun deleteRunningWebActivity(activity: Activity?) {
        if (activity != null) {
            val componentName = activity.componentName
            if( componentName != null){
                val baseActivityName = componentName.className
                if (baseActivityName != null) {
                    mRunningWebActivities.remove(baseActivityName)
                }
            }
        }
    }

    /**
     * Never finishes the activity the user is looking at. Any other activity is passed to
     * MultiTaskManager to be finished.
     */
    private fun finishAndRemoveTask(activity: Activity?) {
        if (activity != null) {
            // 如果在前台，跳过
            if (isActivityForeground(activity)) {
                return
            }
            MiniLogger.traceTask(
                TAG,
                "!isActivityForeground", "activityName=", activity.componentName.className
            )
            MultiTaskManager.handleMultiTaskFinish(activity)
        }
    }

    /**
     * Alive means non-null, not detached, and attached to an activity that ActivityUtils reports
     * alive. The sweeps keep alive fragments whatever their age.
     */
    internal fun isFragmentAlive(fragment: BaseRuntimeFragment?): Boolean {
        return fragment != null && !fragment.isDetached
                && ActivityUtils.isActivityAlive(fragment.activity)
    }

    internal fun isFragmentV4Alive(fragment: BaseRuntimeFragmentV4?): Boolean {
        return fragment != null && !fragment.isDetached
                && ActivityUtils.isActivityAlive(fragment!!.activity)
    }

    // 是否在前台
    private fun isActivityForeground(activity: Activity?): Boolean {
        val activityName: String? = activity?.componentName?.className
        return isActivityForeground(activityName)

    }

    /**
     * Compares class names only, so any instance of the same class at the top counts as
     * foreground.
     */
    fun isActivityForeground(activityName: String?): Boolean {
        val topActivity: Activity? = getTopActivity()
        return activityName == topActivity?.componentName?.className
    }

    /**
     * Finds only activities that getRunningWebTaskInfo can see: registered, cached, and the base
     * of a running task with a cached top activity.
     */
    fun getActivityByName(activityName: String?): Activity? {
        if (activityName.isNullOrEmpty()) {
            return null
        }
        val context = AppContextHolder.getInstance().getContext()
        val modelList: List<WebTaskModel> = getRunningWebTaskInfo(context)
        if (modelList.isNotEmpty()) {
            for (model in modelList) {
                if (activityName == model.baseActivityName) {
                    return model.baseActivity
                }
            }
        }
        return null
    }

    // 获取当前页面栈的 top activity
    fun getTopActivity(): Activity? {
        // Reads the foreground top activity from the shared LIFECYCLE monitor, and logs when there
        // is none so a skipped foreground check can be traced.
        val Activity = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        var topActivity = Activity.foregroundTopActivity
        if(topActivity == null){
            MiniLogger.traceTask(TAG, " MiniAppTaskManager getTopActivity is null")
        }

        return topActivity
    }

    /**
     * Does nothing unless the gray switch is on. An existing entry keeps its original fragment
     * even if a different fragment is passed; only its time and LRU position are refreshed.
     */
    fun storeWebFragment(url: String?, fragment: BaseRuntimeFragment?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (fragment == null) {
            return
        }
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            // The snapshot is used for the lookup because get() on the cache would also reorder
            // entries.
            val storedWebTaskModelSnapshot = fragmentLruCache.snapshot()
            if (storedWebTaskModelSnapshot.containsKey(url)) {
                // 已存在，更新WebTaskModel
                val storedWebTaskModel = storedWebTaskModelSnapshot[url]
                if (storedWebTaskModel != null) {
                    // 更新时间
                    storedWebTaskModel.updateTime()
                    fragmentLruCache.put(url, storedWebTaskModel)
                }
            } else {
                // 不存在，put， key=url
                val webTaskModel = WebFragmentTaskModel(fragment, System.currentTimeMillis(), url, null)

                // Example: with a capacity of 3 and URLs A, B and C cached, storing D evicts the
                // least recently used URL, and entryRemoved destroys that fragment.
                fragmentLruCache.put(url, webTaskModel)
            }
        }
    }

    /**
     * V4 counterpart of storeWebFragment with the same gray switch and refresh rules, using
     * fragmentV4LruCache.
     */
    fun storeWebFragmentV4(url: String?, fragment: BaseRuntimeFragmentV4?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (fragment == null) {
            return
        }
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            val storedWebTaskModelSnapshot = fragmentV4LruCache.snapshot()
            if (storedWebTaskModelSnapshot.containsKey(url)) {
                // 已存在，更新WebTaskModel
                val storedWebTaskModel = storedWebTaskModelSnapshot[url]
                if (storedWebTaskModel != null) {
                    // 更新时间
                    storedWebTaskModel.updateTime()
                    fragmentV4LruCache.put(url, storedWebTaskModel)
                }
            } else {
                // 不存在，put， key=url
                val webTaskModel = WebFragmentV4TaskModel(fragment, System.currentTimeMillis(), url, null)
                fragmentV4LruCache.put(url, webTaskModel)
            }

        }
    }

    /**
     * get() marks the entry most recently used, and updateTime restarts its timeout. A fragment
     * that is read often therefore survives both LRU eviction and the sweeps.
     */
    fun getWebFragment(url: String?): BaseRuntimeFragment? {
        if (url.isNullOrEmpty()) {
            return null
        }
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            val storedWebTaskModel = fragmentLruCache.get(url)
            if (storedWebTaskModel != null) {
                // 从 LruCache 中取出则更新时间，更新 lru
                storedWebTaskModel.updateTime()
                return storedWebTaskModel.fragment
            }
        }
        return null
    }

    /**
     * V4 counterpart of getWebFragment. It returns null when the switch is off or the URL is not
     * cached.
     */
    fun getWebFragmentV4(url: String?): BaseRuntimeFragmentV4? {
        if (url.isNullOrEmpty()) {
            return null
        }
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            val storedWebTaskModel = fragmentV4LruCache.get(url)
            if (storedWebTaskModel != null) {
                // 从 LruCache 中取出则更新时间，更新 lru
                storedWebTaskModel.updateTime()
                return storedWebTaskModel.fragment
            }
        }
        return null
    }


    /**
     * With ra_6325x_single_web_keep_alive_android on, both transitions post the full sweep of
     * activities and both fragment caches to the main thread. Otherwise only the activity sweep
     * runs, directly in the callback.
     */
    private fun registerAppStateListener() {
        val mLifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        mLifecycleMonitor.registerAppStateListener(object: APPStateListener {
            override fun onEnterForeground() {
                if (SwitchManager.isFeatureOpen("ra_6325x_single_web_keep_alive_android")) {
                    MainThreadHandler2.getInstance().post(EnterForegroundTask)
                }else{
                    finishDelayTimeoutActivity()
                }
            }

            override fun onEnterBackground() {
                if (SwitchManager.isFeatureOpen("ra_6325x_single_web_keep_alive_android")) {
                    MainThreadHandler2.getInstance().post(EnterBackgroundTask)
                }else{
                    finishDelayTimeoutActivity()
                }
            }

        })
    }




    /**
     * 延迟微应用 activity的 kill
     */
    internal fun finishDelayTimeoutActivity() {
        // Example: with a 300000 ms keep-alive, a task stamped 360000 ms ago gives a duration of
        // 360000, which is greater than 300000, so it is finished unless it is in the foreground.
        if (mRunningWebActivities.isNotEmpty()) {
            MiniLogger.traceTask(TAG, "finishDelayTimeoutActivity", "mRunningMiniActivities size=", mRunningWebActivities.size
            )
            // Live key view of the map, so activities removed by finishes during the loop also
            // drop out of later checks.
            val mRunningWebActivitiesMap = mRunningWebActivities.keys

            val context = AppContextHolder.getInstance().getContext()

            val modelList: List<WebTaskModel> = getRunningWebTaskInfo(context)
            if (modelList.isNotEmpty()) {
                for (model in modelList) {
                    if (mRunningWebActivitiesMap.contains(model.baseActivityName)) {
                        val startKeepAliveTime: Long = model.startKeepAliveTime as Long
                        val duration = System.currentTimeMillis() - startKeepAliveTime
                        MiniLogger.traceTask(
                            TAG,
                            "finishDelayTimeoutActivity",
                            "duration=",
                            duration,
                            "activityName=",
                            model.baseActivityName,
                            "url=",
                            model.url
                        )
                       // Strictly greater, so a duration exactly equal to the keep-alive time is
                       // kept for one more sweep.
                       if (duration > TASK_KEEP_ALIVE_TIME) {
                        // The switch selects whether the task's top activity or its base activity
                        // is handed to finishAndRemoveTask.
                        if (SwitchManager.isFeatureOpen("ra_6330x_web_task_android")) {
                            finishAndRemoveTask(model.topActivity)
                        } else {
                            finishAndRemoveTask(model.baseActivity)
                        }
                        }
                    }
                }
            }
        }
    }

    /**
     * handle web fragment
     *
     * @param url url
     * @param baseRuntimeFragment fragment
     */
    fun handleDestroyKeepAliveWebFragment(
        url: String?,
        baseRuntimeFragment: BaseRuntimeFragment?
    ) {
        // Caches the fragment, then after TASK_KEEP_ALIVE_TIME removes it if it is no longer
        // alive. The removal triggers entryRemoved, which destroys it.
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            if (url.isNullOrEmpty()) {
                return
            }
            if (baseRuntimeFragment == null) {
                return
            }
            storeWebFragment(url, baseRuntimeFragment)
            // The pending task holds the fragment only weakly. If the fragment has been collected
            // by then, the task does nothing and the cache entry stays until a sweep or eviction.
            val reference = WeakReference(baseRuntimeFragment)
            //延时回收资源
            val task: Runnable = object : Runnable {
                override fun run() {
                    val frg = reference.get()
                    if (frg != null) {
                        val isFragmentAlive: Boolean = isFragmentAlive(frg)
                        if (!isFragmentAlive) {
                            // fragment被回收了需要清除cache
                            MiniLogger.traceTask(TAG, "handleDestroyKeepAliveWebFragment", "isFragmentAlive=true",
                                "url=", frg.url
                            )
                            // Removes by the fragment's own url, which finds the entry only when
                            // that equals the url it was stored under.
                            fragmentLruCache.remove(frg.url)
                        }
                    }
                }
            }
            // Every call posts its own delayed check, so a URL kept alive several times has
            // several checks pending.
            MainThreadHandler3.getInstance().postDelayed(task, TASK_KEEP_ALIVE_TIME)
        }
    }

    /**
     * V4 counterpart of handleDestroyKeepAliveWebFragment, with the same delayed check against
     * fragmentV4LruCache.
     */
    fun handleDestroyKeepAliveWebFragmentV4(
        url: String?,
        baseRuntimeFragment: BaseRuntimeFragmentV4?
    ) {
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            if (url.isNullOrEmpty()) {
                return
            }
            if (baseRuntimeFragment == null) {
                return
            }
            storeWebFragmentV4(url, baseRuntimeFragment)
            val reference = WeakReference(baseRuntimeFragment)
            //延时回收资源
            val task: Runnable = object : Runnable {
                override fun run() {
                    val frg = reference.get()
                    if (frg != null) {
                        val isFragmentAlive: Boolean = isFragmentV4Alive(frg)
                        if (!isFragmentAlive) {
                            // fragment被回收了需要清除cache
                            MiniLogger.traceTask(TAG, "handleDestroyKeepAliveWebFragment", "isFragmentAlive=true",
                                "url=", frg.url
                            )
                            fragmentV4LruCache.remove(frg.url)
                        }
                    }
                }
            }
            MainThreadHandler3.getInstance().postDelayed(task, TASK_KEEP_ALIVE_TIME)
        }
    }

    /**
     * 延迟ws V2 Fragment
     */
    internal fun finishDelayTimeoutFragment() {
        // Removes entries that are both past the keep-alive time and no longer alive. An expired
        // fragment still attached to a live activity stays cached.
        val size = fragmentLruCache.size()
        if (size > 0) {
            // Iterates a snapshot so that removing entries inside the loop does not change the
            // collection being iterated.
            val snapshot = fragmentLruCache.snapshot()
            MiniLogger.traceTask(TAG, "finishDelayTimeoutFragment", "storedFragment size=", size)

                for (key in snapshot.keys) {
                    val model = snapshot[key]
                    if (model != null) {
                        val duration = System.currentTimeMillis() - model.startKeepAliveTime
                        MiniLogger.traceTask(TAG, "finishDelayTimeoutFragment",
                            "duration=", duration, "url=", model.url
                        )
                        if (duration > TASK_KEEP_ALIVE_TIME && !isFragmentAlive(model.fragment)) {
                            //同时移除缓存中的key
                            fragmentLruCache.remove(key)
                        }
                    }
                }
        }
    }

    /**
     * 延迟ws V4 Fragment
     */
    internal fun finishDelayTimeoutFragmentV4() {
        // Same sweep as finishDelayTimeoutFragment, for the V4 cache.
        if (fragmentV4LruCache.size() > 0) {
            val snapshot = fragmentV4LruCache.snapshot()
            MiniLogger.traceTask(TAG, "finishDelayTimeoutFragmentV4", "storedFragment size=",
                fragmentV4LruCache.size()
            )

                for (key in snapshot.keys) {
                    val model = snapshot[key]
                    if (model != null) {
                        val duration = System.currentTimeMillis() - model.startKeepAliveTime
                        MiniLogger.traceTask(TAG, "finishDelayTimeoutFragment", "duration=", duration, "url=",
                            model.url
                        )
                        if (duration > TASK_KEEP_ALIVE_TIME && !isFragmentV4Alive(model.fragment)
                        ) {
                            //同时移除缓存中的key
                            fragmentV4LruCache.remove(key)
                        }
                    }
                }
        }
    }

    /**
     * Total device memory in bytes from ActivityManager. Any exception yields 0, which selects the
     * smaller keep-alive tier in init.
     */
    private fun getRamInB(): Long {
        try {
            val context = AppContextHolder.getInstance().getContext()
            val mi = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mi)
            return mi?.totalMem ?: 0
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Reads the ga_6516x_web_leak_android gray switch on every call, so the V2 cache's freeContext
     * step follows the switch's current state.
     */
    fun enableFixLeak(): Boolean {
        return SwitchManager.isGrayOpen("ga_6516x_web_leak_android")
    }

    /**
     * evictAll passes each entry to entryRemoved with a null new value, so every cached fragment
     * is destroyed. The V4 cache is cleared only when GrayUtil allows it.
     */
    fun onLogout() {
        MiniLogger.traceTask(TAG, "onLogout")
        fragmentLruCache.evictAll()
        if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) fragmentV4LruCache.evictAll()
    }


    /**
     * A single Runnable instance posted on each foreground transition. It sweeps activities first,
     * then the V2 and V4 fragment caches.
     */
    private object EnterForegroundTask : Runnable {
        override fun run() {
            if (mRunningWebActivities.isNotEmpty()) {
                //1、 多任务单个 BaseActivity 回收
                finishDelayTimeoutActivity()
            }

            //2、微应用 Fragment 回收
            finishDelayTimeoutFragment()
            //3、微应用V4 Fragment 回收
            finishDelayTimeoutFragmentV4()
        }

    }

    /**
     * The same sweep as EnterForegroundTask, posted on background transitions, so timeouts are
     * checked in both directions.
     */
    private object EnterBackgroundTask : Runnable {
        override fun run() {
            if (mRunningWebActivities.isNotEmpty()) {
                //1、 多任务单个 BaseActivity 回收
                finishDelayTimeoutActivity()
            }

            //2、微应用 Fragment 回收
            finishDelayTimeoutFragment()
            //3、微应用V4 Fragment 回收
            finishDelayTimeoutFragmentV4()
        }

    }
}
