/*
 * The filter of a chat message search as the filter page builds it: the senders and the @-ed
 * users picked (user ids), and the time range (start and end in epoch milliseconds, 0 when unset).
 */
package taurus

class ChatSearchFilterCondition {
    var senderIdList: MutableList<String> = ArrayList()
    var atIdList: MutableList<String> = ArrayList()
    var startTime: Long = 0
    var endTime: Long = 0
}
