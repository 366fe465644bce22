/*
 * Serializable holder for a message text, a realName and a mutable list of user ids.
 */
package com.alibaba.taurus.im.open.jsapi

import java.io.Serializable

class TodoMessageModel : Serializable {

    override fun toString(): String {
        var nativeInfo = "message: $message" +
                "realName: $realName" +
                "  userID: "
        // With userIds a and b, the result ends in "userID: a  b  ", with each id followed by two
        // spaces.
        for (i in userIds.indices) {
            nativeInfo = nativeInfo + userIds[i] + "  "
        }
        return nativeInfo
    }

    var message: String = ""
    var realName: String = ""
    val userIds: ArrayList<String> = ArrayList()

}
