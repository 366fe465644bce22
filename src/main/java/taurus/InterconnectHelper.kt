/*
 * Classifies IM conversations and group-info maps, and keeps a process-wide set of marked keys.
 * Conversation checks read the conversation's "interconnection" extension and parse it with
 * fastjson on every call. Map checks compare the "groupType" string code or read "groupName". The
 * marked-key set is shared by markRegistered, isRegistered and clearRegistered and lives in a
 * ConcurrentHashMap for as long as the object does.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Conversation
import java.util.concurrent.ConcurrentHashMap

object InterconnectHelper {

    /**
     * A null conversation or an empty extension returns false without any parsing.
     */
    fun isInterconnected(dtc: Conversation?): Boolean {
        if (dtc == null) return false
        var ret = false
        var interconnection: String? = dtc.extension("interconnection")
        if (!TextUtils.isEmpty(interconnection)) {
            val obj = com.alibaba.fastjson.JSON.parseObject(interconnection)
            if (dtc.type() == 1) {
                // 会话类型为 1 时，仅 dingding 域返回 true
                ret = TextUtils.equals("dingding", obj.getString("domain"))
            } else {
                // 其他情况 返回是否有 interconnection 的字段
                ret = !obj.isEmpty()
            }
        }
        return ret
    }

    /**
     * Returns null for a null conversation, an empty extension, or JSON that has no "domain"
     * field.
     */
    fun getInterconnectDomain(dtc: Conversation?): String? {
        if (dtc == null) return null
        var ret: String? = null
        val interconnect: String? = dtc.extension("interconnection")
        if (!interconnect.isNullOrEmpty()) {
            ret = JSON.parseObject(interconnect).getString("domain")
        }
        return ret
    }

    /**
     * A null conversation counts as plain. Otherwise only a type 2 conversation with no
     * interconnection extension is plain, so every other type returns false even without the
     * extension.
     */
    fun isPlainGroup(dtc: Conversation?): Boolean {
        if (dtc == null) return true
        var isPlain = false
        val interconnect: String? = dtc.extension("interconnection")
        if (dtc.type() == 2) {
            isPlain = interconnect.isNullOrEmpty()
        }
        return isPlain
    }

    /**
     * True only when "groupType" is exactly "0". A missing map, a missing key or an empty value
     * gives false.
     */
    @JvmStatic
    fun isNormalGroup(map: Map<String, String>?): Boolean {
        map ?: return false
        val type: String? = map["groupType"]
        var isNormal = false
        if (!TextUtils.isEmpty(type)) {
            isNormal = "0" == type
        }
        return isNormal
    }

    /**
     * Same rule as isNormalGroup, but the code must be exactly "1".
     */
    @JvmStatic
    fun isOrgGroup(map: Map<String, String>?): Boolean {
        map ?: return false
        val type: String? = map["groupType"]
        var isOrg = false
        if (!TextUtils.isEmpty(type)) {
            isOrg = "1" == type
        }
        return isOrg
    }

    /**
     * Never returns null: a missing map or a missing "groupName" entry both give an empty string.
     */
    @JvmStatic
    fun getGroupName(map: Map<String, String>?): String {
        map ?: return ""
        return map["groupName"]?.let {
            return it
        } ?: return ""
    }

    /**
     * 已标记过的 key
     */
    private var registeredKeys = ConcurrentHashMap<String, String>(1)

    /**
     * Null or empty keys are ignored. Only the presence of a key is ever read, so the stored value
     * does not matter.
     */
    @JvmStatic
    fun markRegistered(key: String?) {
        if (!key.isNullOrEmpty()) {
            registeredKeys[key] = "1"
        }
    }

    @JvmStatic
    fun isRegistered(key: String?): Boolean {
        return key != null && registeredKeys.containsKey(key)
    }

    /**
     * After this call, isRegistered returns false for every key until it is marked again.
     */
    @JvmStatic
    fun clearRegistered() {
        registeredKeys.clear()
    }
}
