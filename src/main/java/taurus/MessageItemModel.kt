/*
 * What a message processor hands to the chat list for one message: the text shown in the bubble
 * (also read as summaryText), the one-line summary for the conversation list, and whether it is a
 * message received in a group (also read as receivedGroup).
 */
package taurus

open class MessageItemModel {
    var text: CharSequence? = null
    var summary: CharSequence? = null
    var receivedGroupMessage: Boolean = false

    var summaryText: CharSequence?
        get() = text
        set(value) {
            text = value
        }

    var receivedGroup: Boolean
        get() = receivedGroupMessage
        set(value) {
            receivedGroupMessage = value
        }
}
