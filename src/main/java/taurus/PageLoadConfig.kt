/*
 * Holds the set of page names whose page-load data is collected. The set is seeded once on first
 * use from a JSON string-array config value, and add and remove can change it at runtime.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

object PageLoadConfig {

    private const val CONFIG_TAG = "ApmPageLoadConfig"

    //不在白名单中的页面不做采集及上报
    private const val WHITE_LIST_KEY = "apm_monitor_page_white_list"

    /**
     * 页面白名单
     */
    private val pageWhiteList: HashSet<String> = HashSet()

    /**
     * The config value defaults to "[]". A malformed value is logged rather than thrown and leaves
     * the set empty.
     */
    init {
        val configService = ServiceLocator.getService(ConfigReader2::class.java)
        val pageListConfig = configService?.getString(WHITE_LIST_KEY, "[]")
        try {
            val pageList: List<String>? = JSON.parseObject(pageListConfig, object : TypeReference<List<String>>() {})
            pageList?.forEach { addPage(it) }
        } catch (e: Exception) {
            HealthLogger.error(CONFIG_TAG, "parsePageListConfig: ", e)
        }
    }

    @JvmStatic
    fun addPage(pageName: String) {
        pageWhiteList.add(pageName)
    }

    @JvmStatic
    fun removePage(pageName: String) {
        pageWhiteList.remove(pageName)
    }

    @JvmStatic
    fun recordPageMetric(pageName: String, metric: Float){
        PageMetricTracker.track(pageName, metric)
    }

    /**
     * The match is exact and case-sensitive; PageLoadDataHandler passes the event's fullPageName
     * here.
     */
    @JvmStatic
    fun isWhitelisted(pageName: String): Boolean {
        return pageWhiteList.contains(pageName)
    }
}
