/*
 * Parses a startup event JSON string and returns the launch time as a report map for cold launches
 * only. Other launch types, non-positive totals or parse failures give an empty map.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class StartupDataHandler : TopicParser {
    companion object {
        const val TAG = "StartupDataHandler"
    }

    override fun parse(content: String): Map<String?, String?> {
        try {
            val data: JSONObject? = JSON.parseObject(content)
            val value: JSONObject? = data?.getJSONObject("value")
            val properties: JSONObject? = value?.getJSONObject("properties")
            if (properties != null) {
                var launchType = properties.getString("launchType")
                // Missing fields read as 0. So launchDuration 1200 with no systemInitDuration
                // gives time "1200", and a total of 0 is dropped.
                val launchTime = properties.getLongValue("launchDuration") + properties.getLongValue("systemInitDuration")
                if(launchTime <= 0)
                    return emptyMap()
                if(launchType == "COLD")
                    return mapOf(
                        "time" to launchTime.toString(),
                        "monitorType" to "performance"
                    )
            }
        }catch (e: Exception){
            HealthLogger.error(TAG, "handleData:", e)
        }
        return emptyMap()
    }
}
