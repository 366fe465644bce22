/*
 * Base push message that holds the common header fields and serializes them into JSON, skipping
 * nulls.
 */
package taurus

import com.alibaba.fastjson.JSONObject

open class ConfPushModel {
    var pushType: String? = null // 推送类型
    var pushTime: Long? = null // 推送时间
    var statusSeqNum: Long? = null // 状态序号
    var conferenceId: String? = null // 会议id

    /**
     * Subclasses call super.toJson() and then add their own keys to the returned object.
     */
    open fun toJson(): JSONObject {
        val json = JSONObject()
        pushType?.let { json["pushType"] = it }
        pushTime?.let { json["pushTime"] = it }
        statusSeqNum?.let { json["statusSeqNum"] = it }
        conferenceId?.let { json["conferenceId"] = it }
        return json
    }
}
