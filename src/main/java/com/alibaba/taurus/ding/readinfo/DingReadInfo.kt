/*
 * Holds the read state of one ding: its ids, its user ids, and its read and unread counts.
 */
package com.alibaba.taurus.ding.readinfo

class DingReadInfo {

    var userIds: MutableList<Long?>? = null
    var dingId: String = ""
    var sourceId: String = ""
    var readInfo: ReadInfo = ReadInfo()

    class ReadInfo {
        var readCount: Int = 0
        var unreadCount: Int = 0
    }
}
