/*
 * Declares message encryption and content extraction. Bodies are encrypted with a conversation id
 * and a message id, and decrypted in the context of the whole message. A null result means nothing
 * could be produced. A message is fetched asynchronously through the callback. A group announcement
 * message gives the announcement it carries.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Message

internal interface MessageCipher {
    fun encryptBody(
        rawBody: String,
        conversationId: String,
        messageId: String
    ): String?

    fun decryptBody(
        rawBody: String,
        message: Message
    ): String?

    fun getMessage(
        conversationId: String,
        messageId: Long,
        callback: ResultCallbackAdapter<Message>?
    )

    fun isEncrypted(message: Message): Boolean
    fun isRevoked(message: Message): Boolean
    fun parseEncryptMeta(message: Message): EncryptMeta?
    fun parseMessageCrypt(rawExtra: String?): MessageEncryptExtra?
    fun getPlainBody(message: Message): String?
    fun getMediaFileInfo(message: Message): FileInfo?
    fun getLinkInfo(message: Message): CSpaceLinkInfo?
    fun getGroupAnnouncement(message: Message): GroupAnnouncement?
}
