/*
 * Event carrying one message box position and its unread count; its thread mode is always 2.
 */
package taurus

@Deprecated("see AppUnreadMessage")
class MessageBoxUnread(val messageBoxPos: String, val unreadCount: Int) : Message2 {
    override fun getThreadMode(): Int {
        return 2
    }
}
