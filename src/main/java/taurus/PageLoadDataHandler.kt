/*
 * Turns a page-load event JSON string into a flat string map for reporting, reading
 * value.properties and value.stats. A missing piece, a page not on the whitelist, a non-positive
 * duration or any parse exception yields an empty map, which the reporter then drops.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class PageLoadDataHandler : TopicParser {
    companion object {
        const val TAG = "PageLoadDataHandler"
    }

    override fun parse(content: String): Map<String?, String?> {
        try {
            val data: JSONObject? = JSON.parseObject(content);
            val value: JSONObject? = data?.getJSONObject("value")
            val properties: JSONObject? = value?.getJSONObject("properties")
            if (properties != null) {
                var pageName = properties.getString("pageName")
                // A missing or empty pageName ends parsing before the whitelist is consulted.
                if (pageName.isNullOrEmpty())
                    return emptyMap()
                var fullPageName = properties.getString("fullPageName");
                var stats: JSONObject? = value?.getJSONObject("stats")
                // The whitelist is checked against fullPageName, not pageName, and a null
                // fullPageName is checked as the empty string. A page that does not match falls
                // through to the empty map.
                if (PageLoadConfig.isWhitelisted(fullPageName ?: "")) {
                    var duration = properties.getLongValue("interactiveDuration");
                    if (duration <= 0)
                        return emptyMap()
                    var scrollFps = stats?.getString("scrollFps")
                    // scroll_fps is added only when stats holds scrollFps. For example, properties
                    // {pageName:"home", interactiveDuration:850} with no stats gives
                    // page_name=home and interactive_duration=850.
                    return if (scrollFps == null) {
                        mapOf(
                            "page_name" to pageName,
                            "interactive_duration" to duration.toString(),
                            "monitorType" to "performance"
                        )
                    } else {
                        mapOf(
                            "page_name" to pageName,
                            "interactive_duration" to duration.toString(),
                            "scroll_fps" to scrollFps,
                            "monitorType" to "performance"
                        )
                    }
                }
            }
        }catch (e: Exception){
            HealthLogger.error(TAG, "handleData:", e)
        }
        return emptyMap()
    }
}
