/*
 * Picks which cached splash plan to show and downloads the images the plans point at.
 * findTargetPlan reads the config stored by SplashCacheManager and rolls daily counters forward.
 * It then filters by time window, show quotas and presence of the image file, and returns the
 * highest-priority survivor. downloadAndCache runs once per plan during a sync and sets
 * absolutePath before counting down the shared latch. enabled and currentPlan are plain
 * process-wide fields with no synchronization.
 */
package taurus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.one.android.sdk.OneMain
import com.alibaba.taurus.home.splash.SplashPlanItem
import com.selrovel.protocol.media.MediaIdEncodingException
import com.selrovel.protocol.media.MediaIdManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * 管理开屏计划。
 *
 * 按时间、展示次数和本地图片文件筛选缓存的计划，按优先级选出要展示的计划，
 * 并负责下载和缓存开屏图片。
 */
@Suppress("DEPRECATION")
object SplashManager {

    val tag = SplashManager::class.java.simpleName

    /**
     * Matches the database name and key that SplashCacheManager reads and writes.
     */
    const val SPLASH_CACHE_MODULE = "splash_cache_module"
    const val SPLASH_CACHE = "splash_cache"

    /**
     * Starts true; disable only turns it off, while setEnabled can turn it back on.
     */
    private var enabled = true
    private var currentPlan: SplashPlanItem? = null

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * findTargetPlan does not store its result here; callers pass the chosen plan in.
     */
    fun setCurrentPlan(currentPlan: SplashPlanItem?) {
        SplashManager.currentPlan = currentPlan
    }

    /**
     * 当前开屏计划，未设置时为 null。
     */
    fun getCurrentPlan(): SplashPlanItem? {
        return currentPlan
    }

    fun disable() {
        if (enabled) {
            enabled = false
        }
    }

    fun isPortrait(activity: Activity): Boolean {
        val windowManager = activity.windowManager
        if (windowManager != null) {
            val defaultDisplay = windowManager.defaultDisplay
            if (defaultDisplay != null) {
                // Compares the default display's height and width, so a square screen counts as
                // not portrait.
                return defaultDisplay.height > defaultDisplay.width
            }
        }
        // Used only when no window manager or display is available, reading the app
        // configuration's orientation instead.
        return OneMain.mContext.resources.configuration.orientation == 1
    }

    /**
     * 从本地缓存中选择优先级最高的可展示开屏计划。
     *
     * @param activity 托管 Splash 的 Activity
     * @param currentTime 当前时间毫秒数
     * @return 最佳计划，若无匹配则返回 null
     */
    fun findTargetPlan(activity: Activity, currentTime: Long): SplashPlanItem? {
        // Null when there is no cache, including when no user id is present.
        val cachedConfig = SplashCacheManager.readCacheData() ?: return null

        // 日期变化时，将之前的当日展示数计入 allShowedNum，并重置当日计数。
        cachedConfig.plans?.forEach { plan ->
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val todayStr = dateFormat.format(Date(currentTime))
            // Example: a plan last counted on an earlier day with currentDayShowNum 2 and
            // allShowedNum 5 becomes 0 and 7 with today's date. These rolled-forward counts stay
            // in this in-memory copy and are not written back here.
            if (!TextUtils.equals(plan.currentDate, todayStr)) {
                plan.allShowedNum = plan.allShowedNum + plan.currentDayShowNum
                plan.currentDayShowNum = 0
                plan.currentDate = todayStr
            }
        }

        // Both bounds are inclusive and compared with currentTime in milliseconds.
        val timeFiltered = cachedConfig.plans?.filter { plan ->
            currentTime in plan.startTime..plan.endTime
        }

        // A non-positive totalShowNum means no overall cap. Example: maxShowNumPerDay 3 with
        // currentDayShowNum 3 excludes the plan, while maxShowNumPerDay 0 with totalShowNum 10,
        // allShowedNum 9 and no shows today keeps it.
        val quotaFiltered = timeFiltered?.filter { plan ->
            // 0 或更小表示不限制每日上限，只检查总上限。
            (plan.maxShowNumPerDay <= 0 || plan.maxShowNumPerDay > plan.currentDayShowNum) &&
                    (plan.totalShowNum <= 0 || plan.totalShowNum > plan.allShowedNum + plan.currentDayShowNum)
        }

        // Plans whose image was never accepted, or whose file was deleted, have no existing file
        // and are dropped here.
        val splashPlanList = quotaFiltered?.filter { plan ->
            fileExists(plan.absolutePath)
        }

        if (splashPlanList != null && splashPlanList.isNotEmpty()) {
            val finalListArr = if (splashPlanList.size > 1) {
                // sortedWith is stable, so plans with equal priority keep their stored order and
                // the first of them wins.
                splashPlanList.sortedWith(SplashPriorityComparator())
            } else {
                splashPlanList
            }

            // Index 0 holds the highest priority because the comparator sorts in descending order.
            val targetSplashPlanItem = finalListArr[0]
            SplashLogger.logDebug(tag, "targetSplashPlanItem  $targetSplashPlanItem")
            return targetSplashPlanItem
        }

        SplashLogger.logDebug(tag, "today historyList  splashPlanList is null")
        return null
    }

    private fun fileExists(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }

        val splashFile = File(url)
        if (!splashFile.exists()) {
            SplashLogger.logDebug(tag, "$url  不存在! ")
        }

        // An empty path returns false above, so File is never built from it.
        return splashFile.exists()
    }

    fun loadBitmap(context: Activity, plan: SplashPlanItem): Bitmap? {
        try {
            val splashFile = File(plan.absolutePath)
            // decodeFile returns null for a file it cannot decode, so callers must handle a null
            // bitmap.
            return BitmapFactory.decodeFile(splashFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将媒体 ID 形式的图片地址转换为 HTTP 地址，其他地址原样返回。
     */
    fun resolveMediaUrl(imageUrl: String?): String? {
        var resolvedUrl = imageUrl
        if (MediaIdManager.isMediaIdUri(resolvedUrl)) {
            try {
                // If conversion throws MediaIdEncodingException, the original media id string is
                // returned unchanged.
                resolvedUrl = MediaIdManager.transferToHttpUrl(resolvedUrl)
            } catch (e: MediaIdEncodingException) {
                e.printStackTrace()
            }
        }
        return resolvedUrl
    }

    /**
     * 在新线程中下载一张开屏图片并缓存到 splashDir。
     */
    fun downloadAndCache(splashDir: File, item: SplashPlanItem, countDownLatch: CountDownLatch) {
        // Each call starts its own thread, so a sync with N plans runs N downloads at the same
        // time.
        ActivityUtils.newThread("downloadAndCache").start(Runnable {
            downloadImage(item, splashDir, countDownLatch)
        })
    }

    private fun downloadImage(item: SplashPlanItem, splashDir: File, countDownLatch: CountDownLatch) {
        val url = resolveMediaUrl(item.imageURL)
        if (!url.isNullOrEmpty()) {
            // This name matches what imageFileNameOrNull gives during the sync, so the cleanup
            // pass keeps the file.
            val fileName = SplashCacheManager.imageFileName(url)
            val saveFile = File(splashDir.path, fileName)
            // An existing file is reused without repeating the size checks.
            if (!saveFile.exists()) {
                SplashLogger.logDebug(tag, "start download $url")
                val downloadManager = DownloadManager2.getInstance()
                downloadManager.downloadNamed(url, splashDir.path, fileName, object : DownloadListener2 {
                    override fun onError(errorCode: Int, message: String?) {
                        SplashLogger.logDebug(tag, "$url  下载失败 $errorCode  $message")
                        countDownLatch.countDown()
                    }

                    override fun onProgress(progress: Int) {}
                    override fun onFinish(downPath: String?) {
                        SplashLogger.logDebug(tag, "$url  下载完成")
                        if (!downPath.isNullOrEmpty()) {
                            // A download is accepted only if its byte length is below the
                            // configured maximum and the BootScreenConfig check passes. Otherwise
                            // absolutePath is not assigned here and the file is removed, and
                            // findTargetPlan skips the plan unless its path exists.
                            if (File(downPath).length() < BootScreenConfig.getInstance().getMaxImageSize() &&
                                BootScreenConfig.getInstance().isImageWithinLimit(downPath)) {
                                item.absolutePath = downPath
                            } else {
                                File(downPath).delete()
                            }
                        }
                        // Counted down after the checks, so the waiting sync sees absolutePath
                        // already set when the latch opens.
                        countDownLatch.countDown()
                    }
                })
            } else {
                item.absolutePath = saveFile.absolutePath
                SplashLogger.logDebug(tag, "$url exist ")
                countDownLatch.countDown()
            }
        } else {
            // A plan without a usable URL still counts down, so the latch is not held for it.
            countDownLatch.countDown()
        }
    }

    /**
     * Returns the server's time when it is a positive number, otherwise the device clock.
     */
    private fun fetchServerTime(): Long {
        val requestBuilder = NetworkRequest.Builder().setPath("/selfops/plan/queryCurrentTime")
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        val response = networkClient.send<Any>(requestBuilder.build(), Long::class.javaPrimitiveType!!)
        if (response.isSuccess() && response.getModel() != null) {
            val serverTime = response.getModel() as Number
            if (serverTime.toLong() > 0L) {
                return serverTime.toLong()
            }
        }
        return System.currentTimeMillis()
    }

    class SplashPriorityComparator : Comparator<SplashPlanItem> {
        override fun compare(o1: SplashPlanItem, o2: SplashPlanItem): Int {
            // Arguments are swapped so that higher priority sorts first.
            return compareValues(o2.priority, o1.priority)
        }
    }
}
