/*
 * Holds a VipPolicy built from remote JSON config and answers policy checks against it. start
 * registers a config listener, reads the current value once, and subscribes to MessageEvent; all
 * three paths end in updatePolicy. updatePolicy passes the JSON through packPolicyData and swaps
 * in a new VipPolicy. packPolicyData also sets graySeed and the shared windowTime and
 * batchMaxCount as side effects. matchesPolicy reads whichever policy was stored last.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService

class VipPolicyManager {
    @Volatile
    private var vipTag = ""

    @Volatile
    private var policyJson = ""

    @Volatile
    private var userId = ""

    @Volatile
    private var policy = VipPolicy()
    /**
     * Set only when the JSON has a graySeed key; otherwise it keeps its last value across updates.
     */
    private var graySeed = ""

    fun start() {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        configService?.addListener("tenant_config", object : ConfigListener2 {
            override fun onConfigChanged(group: String, changesMap: Map<String, String>?) {
                if (changesMap != null) {
                    val v = changesMap[monitorConfigKey]
                    // An absent or empty value is ignored, so the last non-empty policy JSON stays
                    // in effect.
                    if (v != null && v.isNotEmpty()) {
                        policyJson = v
                        MonitorLog.log(logTag, "ConfigChangedListener vipMonitor-->policyJsonString = $policyJson")
                        updatePolicy(LoginManager.getInstance().userId, vipTag, v)
                    }
                }
            }
        })
        // The current policyJson is both the default and the fallback when ConfigService is
        // unavailable.
        policyJson =
            ServiceLocator2.getService(ConfigService::class.java)
                ?.getStringForKey("tenant_config", monitorConfigKey, policyJson) ?: policyJson
        MonitorLog.log(logTag, "vipMonitor-->policyJsonString = $policyJson")
        try {
            // Empty JSON leaves the default VipPolicy in place.
            if (policyJson.isNotEmpty()) updatePolicy(LoginManager.getInstance().userId, vipTag, policyJson)
        } catch (e: Exception) {
            MonitorLog.logError(logTag, "updatePolicy failed!", e)
        }

        ServiceLocator2.subscribe(MessageEvent::class.java, object : MessageListener2<MessageEvent> {
            override fun onMessage(msg: MessageEvent?) {
                if (msg == null) return
                userId = LoginManager.getInstance().userId ?: ""
                if (VipMonitorServiceHelper.commonArgs["monitorTags"] != null) {
                    vipTag = VipMonitorServiceHelper.commonArgs["monitorTags"]!! as String
                }
                MonitorLog.log(logTag, "vipMonitor-->vipTag = $vipTag")
                // The policy is rebuilt with the message's tag, while matchesPolicy passes the
                // vipTag field.
                updatePolicy(userId, msg.message, policyJson)
            }
        })
    }

    fun matchesPolicy(vararg args: String): Boolean {
        return policy.matches(vipTag, *args)
    }

    fun updatePolicy(userId: String, vipTag: String, json: String) {
        // Arguments run left to right, so packPolicyData updates graySeed before it is read here.
        policy = VipPolicy.create(userId, vipTag, packPolicyData(json), graySeed)
    }

    /**
     * Returns the "rule" string with "$key" placeholders filled from "ref", or "" if parsing
     * fails.
     */
    fun packPolicyData(json: String): String {
        try {
            val policyObj = JSON.parseObject(json)
            if (policyObj.containsKey("graySeed")) {
                graySeed = policyObj.getString("graySeed")
            }
            if (policyObj.containsKey("windowTime")) {
                // These land in companion fields, so every instance shares them.
                windowTime = policyObj.getIntValue("windowTime")
            }
            if (policyObj.containsKey("batchMaxCount")) {
                batchMaxCount = policyObj.getIntValue("batchMaxCount")
            }
            var rule = ""
            if (policyObj.containsKey("rule")) {
                rule = policyObj.getString("rule");
            }
            var refObj = JSONObject()
            if (policyObj.containsKey("ref")) {
                refObj = policyObj.getJSONObject("ref");
            }
            MonitorLog.log(logTag, "packPolicyData-->rule = $rule, ref = $refObj")
            if (!refObj.isEmpty()) {
                // Replace each "$key" placeholder in the rule with its value from "ref"
                val keySet = refObj.keys
                for (key in keySet) {
                    // "$$key" is a literal "$" followed by the key: rule "a>$x" with ref {"x":"5"}
                    // becomes "a>5".
                    rule = rule.replace("$$key", refObj.getString(key))
                }
            }
            MonitorLog.log(logTag, "packPolicyData-->new rule = $rule")
            return rule
        } catch (e: Exception) {
            MonitorLog.log(logTag, "packPolicyData-->exception json = $json")
            // Settings already read before the failure, such as graySeed, stay changed.
            return ""
        }
    }

    companion object {
        private const val logTag = "VipPolicyManager"
        private const val monitorConfigKey = "vip_monitor_report_config_android2"

        var windowTime = 10 // 窗口时间
        var batchMaxCount = 100 // 最大数量
    }
}
