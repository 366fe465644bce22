/*
 * Fetches the splash plan configuration from the server and keeps the local image folder in step
 * with it. It also stores the configuration as JSON in an account database. startRemoteConfigLoad
 * runs syncSplashPlans on a worker thread. The sync compares the new config with readCacheData,
 * carries display counters over by planId, and starts one image download per plan through
 * SplashManager. It waits on a shared latch for those downloads, then deletes stray files and
 * saves. recordShow and SplashManager's selection read the same stored entry, and recordShow
 * rewrites it, so counters only survive when each write starts from the latest read.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.R
import com.alibaba.taurus.home.splash.SplashPlanConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 负责从服务端拉取开屏配置，并将其持久化到本地缓存。
 */
object SplashCacheManager {

    val tag = SplashCacheManager::class.java.simpleName

    private val cacheLock = Any()

    /**
     * 组织运营开关打开时，在新线程中拉取远端开屏配置。
     */
    fun startRemoteConfigLoad() {
        // The fetch only starts when this resource-backed flag is true; with it false nothing is
        // fetched and the stored entry is left as it is.
        val isOrganOperate = ConfigResolver.getBoolean(R.string.is_organization_operate_enable, false)
        if (isOrganOperate) {
            ActivityUtils.newThread("loadRemoteConfigUiThread").start(Runnable {
                fetchPlansInBackground()
            })
        }
    }

    private fun fetchPlansInBackground() {
        syncSplashPlans()
    }

    /**
     * Blocks on network, file and latch calls, so it belongs off the main thread. A failed
     * response returns before touching the cache, while a successful one with null or empty plans
     * clears the stored entry.
     */
    fun syncSplashPlans() {
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        val request = NetworkRequest.Builder()
            .setPath("/screen/open/queryIsvScreenPlan")
            .build()
        val response = networkClient.send<SplashPlanConfig>(request, SplashPlanConfig::class.java)

        if (!response.isSuccess()) {
            return
        }

        val newConfig = response.getModel() as SplashPlanConfig?

        if (newConfig != null && newConfig.plans != null && newConfig.plans!!.isNotEmpty()) {
            // readCacheData returns null when no user id is present, so then no counters are
            // merged and every plan keeps the server's values.
            val cachedConfig = readCacheData()
            if (cachedConfig != null) {
                // Equality is judged on the toString text of both configs; when they match nothing
                // is downloaded or written and the stored counters stay untouched.
                val cachedStr = cachedConfig.toString()
                val newStr = newConfig.toString()
                if (TextUtils.equals(cachedStr, newStr)) {
                    return
                }

                // 合并每个计划的展示计数
                copyShowCounts(cachedConfig, newConfig)
            }

            val splashFolder = getSplashDir()
            if (!splashFolder.exists()) {
                splashFolder.mkdir()
            }

            // Names are built the same way downloadImage builds them (resolved URL, MD5, then
            // .jpg), so this list matches the files written; plans with an empty URL add null,
            // which is dropped before cleanup.
            val fileNames = ArrayList<String?>()
            // One count per plan; downloadImage counts down once on every path, including an empty
            // URL, an already cached file, a failure and a success.
            val countDownLatch = CountDownLatch(newConfig.plans!!.size)
            for (plan in newConfig.plans!!) {
                val imageUrl = SplashManager.resolveMediaUrl(plan.imageURL)
                fileNames.add(imageFileNameOrNull(imageUrl))
                SplashManager.downloadAndCache(splashFolder, plan, countDownLatch)
            }

            // Waits at most 30 seconds; the config is then saved with whatever absolutePath values
            // the downloads had set by that moment.
            countDownLatch.await(30, TimeUnit.SECONDS)

            // 删除不属于当前计划的缓存图片
            val fileNameList = ArrayList(fileNames.filterNotNull())
            val files = splashFolder.listFiles()
            if (files != null) {
                for (file in files) {
                    // Any file in the splash folder whose name is not among the current plans'
                    // image names is deleted.
                    if (fileNameList.none { it == file.name }) {
                        file.delete()
                    }
                }
            }

            // Saved after the downloads so the stored plans carry the absolutePath values that
            // SplashManager.findTargetPlan checks.
            synchronized(cacheLock) {
                copyShowCounts(readCacheData(), newConfig)
                saveCacheData(newConfig)
            }
        } else {
            saveCacheData(null)
        }
    }

    /**
     * Copies the show counters of each cached plan onto the new plan with the same planId.
     */
    private fun copyShowCounts(cachedConfig: SplashPlanConfig?, newConfig: SplashPlanConfig) {
        val cachedPlanMap = cachedConfig?.plans?.map { plan -> plan.planId to plan }?.toMap()
        newConfig.plans?.forEach { plan ->
            val cachedPlan = cachedPlanMap?.get(plan.planId)
            if (cachedPlan != null) {
                plan.currentDate = cachedPlan.currentDate
                plan.currentDayShowNum = cachedPlan.currentDayShowNum
                plan.allShowedNum = cachedPlan.allShowedNum
            }
        }
    }

    fun imageFileName(imageUrl: String): String {
        // The same URL always gives the same name, which lets downloadImage skip a file that is
        // already on disk.
        return Md5Util2.md5(imageUrl) + ".jpg"
    }

    fun imageFileNameOrNull(imageUrl: String?): String? {
        // A null or empty URL yields null instead of a name, so the sync can leave such plans out
        // of the keep list.
        return if (imageUrl.isNullOrEmpty()) null else Md5Util2.md5(imageUrl) + ".jpg"
    }

    fun getSplashDir(): File {
        // A folder named splash under the app's internal files directory.
        return File(AppContext2.getContext().filesDir, "splash")
    }

    /**
     * Null removes the stored key; otherwise the whole config, counters and paths included, is
     * written as fastjson JSON. Exceptions are logged and swallowed, so callers cannot tell that a
     * write failed.
     */
    private fun saveCacheData(config: SplashPlanConfig?) {
        try {
            val accountManager = ServiceLocator2.getService(AccountManager::class.java)!!
            val db = accountManager.getDatabase(
                AccountConfig.DatabaseConfigBuilder()
                    .setName("splash_cache_module")
                    .setSecure(false)
                    .setAutoCreate(true)
                    .setWritable(true)
                    .build()
            )
            if (config == null) {
                db.remove("splash_cache")
            } else {
                db.put("splash_cache", JSON.toJSONString(config))
            }
        } catch (e: Exception) {
            SplashLogger.logException(tag, "saveCacheData", e)
        }
    }

    fun readCacheData(): SplashPlanConfig? {
        try {
            // Without a user id no database is opened and null is returned, which callers treat as
            // having no cache.
            if (TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
                return null
            }

            val accountManager = ServiceLocator2.getService(AccountManager::class.java)!!
            val db = accountManager.getDatabase(
                AccountConfig.DatabaseConfigBuilder()
                    .setName("splash_cache_module")
                    .setSecure(false)
                    .setAutoCreate(true)
                    .setWritable(true)
                    .build()
            )
            // A missing key reads as empty and returns null; parse errors are caught below and
            // also give null.
            val json = db.getString("splash_cache", "")
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return JSON.parseObject(json, SplashPlanConfig::class.java)
        } catch (e: Exception) {
            SplashLogger.logException(tag, "readCacheData, getdata", e)
        }
        return null
    }

    /**
     * Reads the stored config and bumps currentDayShowNum on every plan matching planId. It stamps
     * currentDate from startTime and writes the config back, and when nothing is cached,
     * saveCacheData(null) just removes the key.
     */
    fun recordShow(planId: String, startTime: Long) = synchronized(cacheLock) {
        val cachedConfig = readCacheData()
        cachedConfig?.plans?.forEach { plan ->
            if (TextUtils.equals(planId, plan.planId)) {
                // Produces a yyyy-MM-dd string in the default time zone, the same form
                // findTargetPlan compares against.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                plan.currentDayShowNum = plan.currentDayShowNum + 1
                plan.currentDate = dateFormat.format(Date(startTime))
            }
        }
        saveCacheData(cachedConfig)
    }
}
