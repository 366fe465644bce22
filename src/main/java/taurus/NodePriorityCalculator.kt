/*
 * Turns a stream node and its member's state into a two-part sort key. The primary part is a class
 * picked by a fixed chain of checks, and the secondary part is a tie-break value for three of the
 * classes. describePriority labels a stored key for logs.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

/**
 * 成员节点排序优先级计算
 */
object NodePriorityCalculator {
    /**
     * Values run from 13 for PRIORITY_SELF down to 0 for PRIORITY_OTHER. They are listed
     * alphabetically, not by value.
     */
    private const val PRIORITY_ALL_WATCH: Int = 11
    private const val PRIORITY_CAMERA: Int = 5
    private const val PRIORITY_DOCUMENT: Int = 7
    private const val PRIORITY_HOT: Int = 6
    private const val PRIORITY_INVITING: Int = 2
    private const val PRIORITY_JOINED: Int = 3
    private const val PRIORITY_NOT_JOINED: Int = 1
    private const val PRIORITY_OTHER: Int = 0
    private const val PRIORITY_PINNED: Int = 10
    private const val PRIORITY_PROJECTING: Int = 8
    private const val PRIORITY_SELF: Int = 13
    private const val PRIORITY_SPECIAL: Int = 12
    private const val PRIORITY_SPOKE: Int = 4

    /**
     * The secondary value is the speak time for class 4, the hot-zone index for class 6 and the
     * sticky time for class 10, and 0 for every other class. Example: a node at hot-zone index 3
     * gives SortKey(6, 3).
     */
    fun calculatePriority(node: SubscribedStream?, supportPriorSpeaker: Boolean): SubscribedStream.SortKey {
        val type: Int = resolvePriorityType(node, supportPriorSpeaker)
        val value: Long
        value = type.toLong()
        var priority: Long = 0L
        // These literals equal PRIORITY_SPOKE, PRIORITY_HOT and PRIORITY_PINNED. Renumbering those
        // constants leaves these cases unchanged.
        when (type) {
            4 -> {
                priority = ConfUtils3.getSpeakTime(node?.getMember())
            }
            6 -> {
                priority = ConfUtils3.getHotZoneIndex(node?.getMember()).toLong()
            }
            10 -> {
                priority = ConfMemberUtil.getStickyTime(node?.getMember())
            }
        }
        return SubscribedStream.SortKey(value, priority)
    }

    /**
     * The first matching check wins, so the order of checks sets precedence. The self member gets
     * 13 even when not Active, while any other non-Active member gets 1 before the special-node
     * test. Example: an Active member who is not sticky or watched by all, with no screen,
     * document or hot-zone slot but with the camera open, gets 5.
     */
    private fun resolvePriorityType(node: SubscribedStream?, supportPriorSpeaker: Boolean): Int {
        if (node == null) {
            return PRIORITY_OTHER
        }
        val member: ConfMember? = node.getMember()
        if (member == null) {
            return PRIORITY_OTHER
        }
        if (member.isSelf()) {
            return PRIORITY_SELF
        }
        if (member.getAttendState() !== ConfMember.AttendState.Active) {
            return PRIORITY_NOT_JOINED
        }
        if (ConfUtil.isSpecialNode(node)) {
            return PRIORITY_SPECIAL
        }
        if (ConfMemberUtil.isSticky(member)) {
            return PRIORITY_PINNED
        }
        if (member.isAllWatch()) {
            return PRIORITY_ALL_WATCH
        }
        // With supportPriorSpeaker, the member's published screen decides. Without it, only a node
        // that is itself a screencast counts.
        if (supportPriorSpeaker) {
            if (ConfUtils3.isScreenPublished(member)) {
                return PRIORITY_PROJECTING
            }
        } else if (ConfUtils3.isScreenCast(node)) {
            return PRIORITY_PROJECTING
        }
        if (node is CollaborativeSessionInfo) {
            return PRIORITY_DOCUMENT
        }
        // Only a positive index counts; 0 falls through to the camera check.
        if (0 < ConfUtils3.getHotZoneIndex(member)) {
            return PRIORITY_HOT
        }
        if (member.isCameraOpen()) {
            return PRIORITY_CAMERA
        }
        return if (!ConfUtils3.isRecentSpeaker(member)) {
            if (member.getAttendState() === ConfMember.AttendState.Inviting) PRIORITY_INVITING else PRIORITY_JOINED
        } else PRIORITY_SPOKE
    }

    /**
     * Labels the primary value already stored on the node instead of recomputing it, then appends
     * the number in brackets. The inviting, other and special classes and any unknown value share
     * one label.
     */
    @JvmStatic
    fun describePriority(node: SubscribedStream?): String {
        if (node == null) {
            return "null"
        }
        val priority: Int = node.getSortKey().getPrimary().toInt()
        val priorityName: String
        when (priority) {
            PRIORITY_ALL_WATCH -> {
                priorityName = "\u5168\u5458\u770bTA"
            }
            PRIORITY_CAMERA -> {
                priorityName = "\u5f00\u6444\u50cf\u5934"
            }
            PRIORITY_DOCUMENT -> {
                priorityName = "\u6587\u6863"
            }
            PRIORITY_HOT -> {
                priorityName = "\u70ed\u533a"
            }
            PRIORITY_INVITING -> {
                priorityName = "\u5176\u4ed6"
            }
            PRIORITY_JOINED -> {
                priorityName = "\u5165\u4f1a"
            }
            PRIORITY_NOT_JOINED -> {
                priorityName = "\u672a\u5165\u4f1a"
            }
            PRIORITY_OTHER -> {
                priorityName = "\u5176\u4ed6"
            }
            PRIORITY_PINNED -> {
                priorityName = "\u7f6e\u9876"
            }
            PRIORITY_PROJECTING -> {
                priorityName = "\u6295\u5c4f"
            }
            PRIORITY_SELF -> {
                priorityName = "\u81ea\u5df1"
            }
            PRIORITY_SPECIAL -> {
                priorityName = "\u5176\u4ed6"
            }
            PRIORITY_SPOKE -> {
                priorityName = "\u53d1\u8fc7\u8a00"
            }
            else -> {
                priorityName = "\u5176\u4ed6"
            }
        }
        val priorityName2: StringBuilder = StringBuilder()
        priorityName2.append(priorityName)
        priorityName2.append(" (")
        priorityName2.append(priority)
        priorityName2.append(")")
        return priorityName2.toString()
    }

}
