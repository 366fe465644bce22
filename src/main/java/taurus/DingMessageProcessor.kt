/*
 * Handles content type 6007 messages, whose text may be encrypted. getDingText and getSummary both
 * read the text from the message's localExtras under text, and treat an isDecrypt value of 1 as
 * the sign that decryption has run; getDingText runs MessageDecryptor first when it has not.
 * Summaries use a localized format filled with the sender name and the text, and a parse-error
 * string stands in when no text is found. Menus drop recall and multi-select after the base rules.
 */
package taurus

import android.text.SpannableString
import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_ding_msg_processor")
open class DingMessageProcessor : BaseMessageProcessor() {


    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        return if (msgDisplayType.isTo) DingToDisplayer() else DingDisplayer()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6007
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val model = MessageItemModel()
        model.text = getDingText(message)
        model.receivedGroup = isReceivedGroupMessage(message)
        return model
    }

    override fun updateMenus(message: Message, nativeMenus: MutableList<MenuAction>): MutableList<MenuAction>? {
        // The base rules are applied first, then RECALL and MULTI_SELECT are removed from the list
        // that CollectionHelper.copyOf returns.
        val newNativeMenus = CollectionHelper.copyOf(super.updateMenus(message, nativeMenus))
        newNativeMenus.remove(MessageTypes.Types.RECALL)
        newNativeMenus.remove(MessageTypes.Types.MULTI_SELECT)
        return newNativeMenus
    }

    /**
     * Builds the chat-list text. With a private extension present, the summary uses the decrypted
     * text, then the ding attachment's text, then the parse-error string. In an encrypted
     * conversation where the current user sent the message, a ding message becomes a spannable
     * flagged by whether its unread count is above zero, and any other msgType returns the raw
     * decrypted text. Without a private extension, or if the block throws, it returns the
     * decrypted text, or the parse-error string when that is empty.
     */
    fun getDingText(message: Message): CharSequence? {
        if ("1" != message.localExtras()["isDecrypt"]) {
            // Decryption is attempted only when the isDecrypt marker is not 1; the lookup below
            // reads localExtras either way.
            MessageDecryptor().decrypt(message, DecryptContext.current(), MessageEncryptHelperV2.d(message))
            TaurusLog.logError(pluginName, "message(" + message.messageId() + " has not decrypted")
        }

        val decryptedText = message.localExtras()["text"] as String?

        val app = AppContext.getApplication()
        val format = app.getString(R.string.ding_message_summary_format)
        val sender = FileUtil.getSenderName(message)

        val privateExt = message.privateExtension()
        if (privateExt != null) {
            val summary: String
            try {
                if (!TextUtils.isEmpty(message.localExtras()["text"] as CharSequence?)) {
                    summary = String.format(format, sender, decryptedText)
                } else {
                    val dingDo = FileUtil.getAttachmentDing(message)

                    if (dingDo == null || TextUtils.isEmpty(dingDo.text)) {
                        summary = String.format(format, sender, app.getString(R.string.msg_parse_error_tip))
                    } else {
                        summary = String.format(format, sender, dingDo.text)
                    }
                }
                // senderId is compared as a string with LoginManager's userId, so only the user's
                // own messages in encrypted conversations reach the unread-styling branch.
                if (message.conversation() != null && ConversationUtils.isEncryptedConversationId(message.conversation().conversationId()) && message.senderId().toString() == LoginManager.getInstance().userId) {
                    when (privateExt["msgType"]) {
                        "ding" -> {
                            val unReadNum = FileUtil.getUnreadCount(message)
                            TaurusLog.logError(pluginName, "ding message unreand num:$unReadNum")
                            // An unread count of 3 passes true to buildSpannable, and 0 passes
                            // false.
                            return if (unReadNum > 0) {
                                FileUtil.buildSpannable(summary, true)
                            } else {
                                FileUtil.buildSpannable(summary, false)
                            }
                        }
                        else -> return SpannableString(decryptedText)
                    }
                } else {
                    return SpannableString(summary)
                }
            } catch (e: Exception) {
                TaurusLog.logError(pluginName, "ding message unreand excepiton:" + e.message)
            }
        }

        return if (TextUtils.isEmpty(decryptedText)) app.getString(R.string.msg_parse_error_tip) else decryptedText
    }

    /**
     * Unlike getDingText, this never attempts decryption and only logs. A private extension with
     * msgType ding yields the formatted sender summary, using the parse-error string when the text
     * is empty. Every other message returns the decrypted text, or the parse-error string.
     */
    override fun getSummary(message: Message): String? {
        if ("1" != message.localExtras()["isDecrypt"]) {
            TaurusLog.logError(pluginName, "message(" + message.messageId() + " has not decrypted")
        }
        val decryptedText = message.localExtras()["text"] as String?

        val app = AppContext.getApplication()
        val format = app.getString(R.string.ding_message_summary_format)
        val sender = FileUtil.getSenderName(message)

        val privateExt = message.privateExtension()
        if (privateExt != null && TextUtils.equals(privateExt["msgType"], "ding")) {
            val summary: String
            if (!TextUtils.isEmpty(message.localExtras()["text"] as CharSequence?)) {
                summary = String.format(format, sender, decryptedText)
            } else {
                summary = String.format(format, sender, app.getString(R.string.msg_parse_error_tip))
            }
            return summary
        }

        return if (!TextUtils.isEmpty(decryptedText)) decryptedText else app.getString(R.string.msg_parse_error_tip)
    }


    companion object {

        const val pluginName = "DingMessageProcessorPlugin"
    }
}
