/*
 * Carries the inputs of a message search: keyword text, paging by offset and maxNum, a time
 * window, and lists that limit message types, subtypes, biz tags, conversations, senders and
 * mentioned users.
 */
package taurus

data class MessageSearchParams(
    val keyword: String,
    val offset: Int,
    val maxNum: Int,
    val startTime: Long,
    val endTime: Long,
    val supportMsgTypes: List<Int>,
    val supportMsgSubTypes: List<Int>?,
    val supportBizTags: List<String>,
    val cids: List<String>,
    val senderIds: List<String>,
    val atIds: List<String>?
) {
    /**
     * Both nullable lists print as null when absent.
     */
    override fun toString(): String {
        return "IMMessageSearchParams(keyword=$keyword, offset=$offset, maxNum=$maxNum, startTime=$startTime" +
            ", endTime=$endTime, supportMsgTypes=$supportMsgTypes, supportMsgSubTypes=$supportMsgSubTypes" +
            ", supportBizTags=$supportBizTags, cids=$cids, senderIds=$senderIds, atIds=$atIds)"
    }
}
