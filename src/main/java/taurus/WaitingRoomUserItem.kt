/*
 * Wraps a waiting-room user as a list row whose getType always returns 4.
 */
package taurus

/**
 * 等候室用户对象Item
 */
class WaitingRoomUserItem(
    val waitingRoomUser: WaitingRoomUser,
    val showJoinNotice: Boolean
) : ListItem {

    override val type: Int
        get() = 4

}
