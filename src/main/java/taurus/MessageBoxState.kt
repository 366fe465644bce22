/*
 * Value object for one message box: equality and hashing use all four fields, and toString joins
 * them with '#'.
 */
package taurus

@Deprecated("see MsgAppModel")
class MessageBoxState(
    val messageBoxPos: String,
    val messageBoxKey: String,
    val unreadCount: Int,
    val isMute: Boolean
) {
    override fun toString(): String {
        // Example: position "p", key "k", 3 unread and not muted gives "p#k#3#false".
        return messageBoxPos + "#" + messageBoxKey + "#" + unreadCount + "#" + isMute
    }

    override fun equals(other: Any?): Boolean {
        if (other is MessageBoxState) {
            val state = other
            return state.messageBoxPos == this.messageBoxPos
                    && state.messageBoxKey == this.messageBoxKey
                    && state.unreadCount == this.unreadCount
                    && state.isMute == this.isMute
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashing starts from the key rather than the position; this order only changes the hash
        // values, not equality.
        var result = this.messageBoxKey.hashCode()
        result = 31 * result + this.messageBoxPos.hashCode()
        result = 31 * result + this.unreadCount
        return 31 * result + this.isMute.hashCode()
    }
}
