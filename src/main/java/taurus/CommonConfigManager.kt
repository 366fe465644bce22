/*
 * Holds a string map of server-provided common config and exposes typed getters over it. start()
 * first loads the content ServerConfigManager already holds. It then registers a session listener
 * that fetches again when the last successful fetch is older than the interval. Each successful
 * fetch merges into the same cache.
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 公共配置管理器
 * 使用单例模式，提供获取配置值的方法
 */
object CommonConfigManager {
    private const val KEY_FETCH_TIME = "tele_common_cfg_fetch_time" // 上次拉取时间的key
    private const val KEY_FETCH_INTERVAL = "fetch_interval" // 拉取间隔的key

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, which is one hour. Used when the config has no
     * fetch_interval.
     */
    private const val DEFAULT_FETCH_INTERVAL = 1000 * 60 * 60L

    /**
     * A concurrent map, so merges from the fetch callback and reads from the getters need no extra
     * locking.
     */
    private val configCache = ConcurrentHashMap<String, String>()

    /**
     * 初始化公共配置
     */
    fun start() {
        // 首先解析已有配置
        parseConfig(ServerConfigManager.getInstance().getConfigContent("getCommonConfig"))

        // 创会之后拉取最新配置
        ConfEngine.getInstance().addNewConfListener {
            fetchIfExpired()
        }
    }

    /**
     * 根据key获取long类型配置
     * @param key 配置key
     * @param default 默认值
     * @return 对应的long值，如果不存在则返回default
     */
    @JvmOverloads
    fun getLong(key: String, default: Long = 0L): Long {
        // Checks whether the key is present, not what its value is. A present key always goes
        // through toLong, and the default only covers a missing key.
        if (configCache.containsKey(key)) {
            return ConvertUtil2.toLong(configCache[key])
        }
        return default
    }

    /**
     * 根据key获取int类型配置
     * @param key 配置key
     * @param default 默认值
     * @return 对应的int值，如果不存在则返回default
     */
    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int {
        if (configCache.containsKey(key)) {
            return ConvertUtil2.toInt(configCache[key])
        }
        return default
    }

    /**
     * 根据key获取String类型配置
     * @param key 配置key
     * @param default 默认值
     * @return 对应的String值，如果不存在则返回default
     */
    @JvmOverloads
    fun getString(key: String, default: String? = null): String? {
        return configCache[key] ?: default
    }

    /**
     * 解析配置内容
     * @param contentJson JSON格式的配置内容
     */
    private fun parseConfig(contentJson: String?) {
        // 检查contentJson是否有效
        if (contentJson.isNullOrEmpty()) {
            return
        }

        val map = JsonUtils6.jsonStringToMap(contentJson)
        if (map != null && map.isNotEmpty()) {
            // putAll only adds or replaces keys. A key missing from a newer payload keeps its
            // older value.
            configCache.putAll(map)
        }
    }

    /**
     * 如果过期则拉取配置
     */
    private fun fetchIfExpired() {
        val lastFetchTime: Long = PreferenceStore.getLong(KEY_FETCH_TIME)
        // The interval is itself read from the cache, so the fetched config controls how often it
        // is fetched again. Example with the default interval and the last fetch at T: a session
        // at T + 3,600,001 ms fetches, while one at T + 3,600,000 does not.
        val interval: Long = getLong(KEY_FETCH_INTERVAL, DEFAULT_FETCH_INTERVAL)

        if (ActivityUtils.currentTimeMillis() - lastFetchTime > interval) {
            ServerConfigManager.getInstance().fetchConfig("getCommonConfig", CommonConfigFetchCallback())
        }
    }

    /**
     * 公共配置拉取回调
     */
    private class CommonConfigFetchCallback : Callback3<String?> {
        override fun onSuccess3(result: String?) {
            DDLog.d(TAG, "fetch common config success")
            // 解析配置
            parseConfig(result)
            // 更新拉取时间
            PreferenceStore.putLong(KEY_FETCH_TIME, ActivityUtils.currentTimeMillis())
        }

        /**
         * A failure leaves the stored fetch time unchanged, so the next session callback tries
         * again.
         */
        override fun onFailure(failResult: CallResult?) {
            DDLog.c(TAG, "fetch common config failed: " + failResult?.codeText + ' '.toString() + failResult?.message)
        }
    }

    private const val TAG = "TeleCommonConfigManager"
}
