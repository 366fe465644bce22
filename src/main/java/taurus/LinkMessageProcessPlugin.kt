/*
 * Handles content type 102 and builds a one-line summary made of a shared-link tip followed by the
 * link's title or address. The same summary fills the view model, and the direction picks the
 * displayer. Partial reply follows the same remote switch as images.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * 普通链接
 */
@RegisterPlugin(value = "chat_message_link_msg_processor")
open class LinkMessageProcessPlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 102
    }

    override fun getSummary(message: Message): String {
        val content = message.messageContent() as MessageContent.LinkedContent
        val title = content.title()
        var text = AppContext2.getApplication().getString(ResourceIds7.StringIds.lst_msg_tip_share)
        // A message counts as playback when its extension's source_from equals "1", and playback
        // uses its own rules for what follows the tip.
        val playback = content.extension().get("source_from") == "1"
        if (playback) {
            val contentText = content.text()
            // Playback with empty text appends an address: source_url if it is set, otherwise the
            // link's url. With text present, it appends the title instead, if there is one.
            // Example: empty text, no source_url and url u gives tip + u.
            if (contentText.isNullOrEmpty()) {
                val sourceUrl = content.extension().get("source_url") as String?
                if (sourceUrl.isNullOrEmpty()) {
                    text += content.url()
                } else {
                    text += sourceUrl
                }
            } else {
                if (!title.isNullOrEmpty()) {
                    text += title
                }
            }
            return text
        }
        // Non-playback links get tip + title, or the tip alone when the title is null or empty.
        return if (!title.isNullOrEmpty()) {
            text + title
        } else text
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val model = MessageItemModel()
        model.text = getSummaryText(message)
        model.receivedGroupMessage = isReceivedGroupMessage(message)
        return model
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            LinkToDisplayer(true)
        } else {
            LinkFromDisplayer(false)
        }
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "LinkMessageProcessPlugin"
    }

    override fun isPartialReplyEnabled(message: Message): Boolean {
        return !ConfigResolver.getBoolean(ResourceIds7.StringIds.disable_partial_msg_reply, false)
    }
}
