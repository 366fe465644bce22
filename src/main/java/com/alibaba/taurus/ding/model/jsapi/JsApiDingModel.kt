/*
 * Serializable model of a ding request coming from the JS API, whose constructor turns a numeric
 * dingType code into a channel name. For example, "1" becomes "sms" and "3" becomes "shan_sms",
 * while null or any unknown code falls back to "app".
 */
package com.alibaba.taurus.ding.model.jsapi

import taurus.DingContentVO
import java.io.Serializable

class JsApiDingModel(var users: List<String?>?, var tenantId: String?, dingType: String?, var text: String?, var bizType: Int?) : Serializable {
    var enableChooseReceiver: Boolean = false
    var enableEditText: Boolean = false
    var sendIdentity: Int = 0
    var vo: DingContentVO? = null
    var receiverType: Int = -1
    /**
     * The init block always assigns a non-null value, so this is never null right after
     * construction.
     */
    var dingType: String? = null

    init {
        if (dingType != null) {
            when (dingType) {
                "0" -> this.dingType = "vms"
                "1" -> this.dingType = "sms"
                "2" -> this.dingType = "app"
                "3" -> this.dingType = "shan_sms"
                else -> this.dingType = "app"
            }
        } else {
            this.dingType = "app"
        }
    }
}
