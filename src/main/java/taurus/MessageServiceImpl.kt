/*
 * The IM engine's message cipher (MessageCipher), registered by IM start phase 0. Links that open
 * a message's media carry the message's conversation id (cid) and message id (mid) as request
 * parameters, and the encryption fields (cid, mid, cwk, encryptMeta) are read back from them; a
 * message's encryption meta is the "encryptMeta" extension (FileSizeUtils reads its JSON). Messages
 * are looked up in the IM SDK's conversations; bodies and media details come from the wukong
 * message contents.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

internal class MessageServiceImpl : MessageCipher {

    /** The url with the conversation and message ids appended as request parameters. */
    override fun encryptBody(rawBody: String, conversationId: String, messageId: String): String? {
        if (TextUtils.isEmpty(rawBody)) {
            return rawBody
        }
        return Uri.parse(rawBody).buildUpon()
            .appendQueryParameter(KEY_CID, conversationId)
            .appendQueryParameter(KEY_MID, messageId)
            .build().toString()
    }

    /** The url with the ids of the message it belongs to appended. */
    override fun decryptBody(rawBody: String, message: Message): String? {
        val conversation = message.conversation() ?: return rawBody
        return encryptBody(rawBody, conversation.conversationId(), message.messageId().toString())
    }

    override fun getMessage(conversationId: String, messageId: Long, callback: ResultCallbackAdapter<Message>?) {
        val service = IMEngine.getIMService(ConversationService::class.java)
        service.getConversation(object : Callback<Conversation> {
            override fun onSuccess(result: Conversation?) {
                if (result == null) {
                    callback?.onErrorMessage(CODE_NOT_FOUND, "conversation not found: $conversationId")
                    return
                }
                result.listPreviousMessages(null, true, 0, object : Callback<List<Message>> {
                    override fun onSuccess(messages: List<Message>?) {
                        val found = messages?.firstOrNull { it.messageId() == messageId }
                        if (found != null) {
                            callback?.onSuccess(found)
                        } else {
                            callback?.onErrorMessage(CODE_NOT_FOUND, "message not found: $messageId")
                        }
                    }

                    override fun onException(code: String?, reason: String?) {
                        callback?.onErrorMessage(code, reason)
                    }

                    override fun onProgress(data: List<Message>?, progress: Int) {
                    }
                })
            }

            override fun onException(code: String?, reason: String?) {
                callback?.onErrorMessage(code, reason)
            }

            override fun onProgress(data: Conversation?, progress: Int) {
            }
        }, conversationId)
    }

    override fun isEncrypted(message: Message): Boolean = message.messageType() == Message.MessageType.ENCRYPT

    override fun isRevoked(message: Message): Boolean = message.recallStatus() != 0

    override fun parseEncryptMeta(message: Message): EncryptMeta? {
        val json = message.extension(KEY_ENCRYPT_META) ?: return null
        return FileSizeUtils.parseEncryptMeta(json)
    }

    /** The encryption fields a media url carries; null when it carries none. */
    override fun parseMessageCrypt(rawExtra: String?): MessageEncryptExtra? {
        if (TextUtils.isEmpty(rawExtra)) {
            return null
        }
        val uri = Uri.parse(rawExtra)
        if (uri.isOpaque) {
            return null
        }
        val extra = MessageEncryptExtra(
            uri.getQueryParameter(KEY_CID),
            uri.getQueryParameter(KEY_MID),
            uri.getQueryParameter(KEY_CWK),
            uri.getQueryParameter(KEY_ENCRYPT_META)
        )
        return if (extra.cid == null && extra.mid == null && extra.cwk == null && extra.encryptMeta == null) null else extra
    }

    override fun getPlainBody(message: Message): String? {
        return when (val content = message.messageContent()) {
            is MessageContent.TextContent -> content.text()
            is MessageContent.ReplyMessageContent -> content.getReplyText()
            else -> null
        }
    }

    override fun getMediaFileInfo(message: Message): FileInfo? {
        val content = message.messageContent() as? MessageContent.MediaContent ?: return null
        return FileInfo(content.fileName() ?: "", content.size(), isRevoked(message), false)
    }

    override fun getLinkInfo(message: Message): CSpaceLinkInfo? {
        val content = message.messageContent() as? MessageContent.LinkedContent ?: return null
        val info = CSpaceLinkInfo()
        info.url = content.url()
        info.title = content.title()
        return info
    }

    /** A group announcement message (content type 6001) shows the announcement as a card. */
    override fun getGroupAnnouncement(message: Message): GroupAnnouncement? {
        val content = message.messageContent()
        if (content == null || content.type() != TYPE_GROUP_ANNOUNCEMENT || content !is MessageContent.CustomMessageContent) {
            return null
        }
        return GroupAnnouncement(message.extension(KEY_ANNOUNCEMENT_ID), content.text(), content.url(), null)
    }

    companion object {
        private const val KEY_CID = "cid"
        private const val KEY_MID = "mid"
        private const val KEY_CWK = "cwk"
        private const val KEY_ENCRYPT_META = "encryptMeta"
        private const val KEY_ANNOUNCEMENT_ID = "groupAnnouncementId"
        private const val TYPE_GROUP_ANNOUNCEMENT = 6001
        private const val CODE_NOT_FOUND = "-1"
    }
}
