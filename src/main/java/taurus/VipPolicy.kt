/*
 * Which trace events of a user the VIP monitor reports. The rule is a JSON object that maps a
 * monitor tag ("*" for every user) to the event paths it subscribes: a path names the levels of an
 * event (bizType, type, module, event code) joined by ".", "*" standing for any one level, and it
 * covers every event whose levels begin with it ("im" takes all IM events). The user's tags are
 * the one the policy is made for and those given with each check, comma-separated. A graySeed that
 * is a number from 0 to 100 limits the policy to that share of users, picked by user id; any other
 * graySeed lets every user take part. The empty policy, and one whose rule does not parse, match
 * nothing.
 */
package taurus

import com.alibaba.fastjson.JSON

class VipPolicy(
    private val paths: Map<String, List<List<String>>> = emptyMap(),
    private val userTag: String? = null,
    private val inGray: Boolean = false
) {

    fun matches(vipTag: String?, vararg types: String): Boolean {
        if (!inGray || types.isEmpty()) {
            return false
        }
        val tags = LinkedHashSet<String>()
        tags.add(ALL_USERS)
        for (tag in listOf(userTag, vipTag)) {
            tag?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.let { tags.addAll(it) }
        }
        for (tag in tags) {
            val subscribed = paths[tag] ?: continue
            if (subscribed.any { covers(it, types) }) {
                return true
            }
        }
        return false
    }

    private fun covers(path: List<String>, types: Array<out String>): Boolean {
        if (path.isEmpty() || path.size > types.size) {
            return false
        }
        for (i in path.indices) {
            if (path[i] != ANY_LEVEL && path[i] != types[i]) {
                return false
            }
        }
        return true
    }

    companion object {
        private const val ALL_USERS = "*"
        private const val ANY_LEVEL = "*"

        fun create(userId: String?, vipTag: String?, rule: String, graySeed: String?): VipPolicy {
            val paths = HashMap<String, List<List<String>>>()
            try {
                val ruleObj = JSON.parseObject(rule) ?: return VipPolicy()
                for (tag in ruleObj.keys) {
                    val list = ruleObj.getJSONArray(tag) ?: continue
                    paths[tag] = list.map { it.toString().split(".").map { level -> level.trim() } }
                }
            } catch (e: Exception) {
                MonitorLog.log("VipPolicy", "rule does not parse: $rule")
                return VipPolicy()
            }
            return VipPolicy(paths, vipTag, isInGray(userId, graySeed))
        }

        /** Example: graySeed "30" takes the users whose id hashes to buckets 0 to 29 of 100. */
        private fun isInGray(userId: String?, graySeed: String?): Boolean {
            val percent = graySeed?.trim()?.toIntOrNull()?.takeIf { it in 0..100 } ?: return true
            if (userId.isNullOrEmpty()) {
                return false
            }
            return Math.floorMod(userId.hashCode(), 100) < percent
        }
    }
}
