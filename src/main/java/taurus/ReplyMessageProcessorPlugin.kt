/*
 * Handles content type 1205 by formatting the reply with ReplyTextFormatter, which also receives
 * the message's at-mentioned open ids and custom role ids. The formatter runs separately for the
 * summary and for the view model. Menus may drop forwarding depending on a feature switch, and
 * partial reply is always allowed.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * 回复消息
 */
@RegisterPlugin(value = "chat_message_reply_msg_processor")
open class ReplyMessageProcessorPlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 1205
    }

    override fun getSummary(message: Message): String {
        // The 17sp dimension is resolved to whole pixels and passed for both size arguments of the
        // formatter.
        val textSize = AppContext2.getApplication().resources.getDimensionPixelSize(ResourceIds7.Dimens.text_size_17_in_sp).toFloat()
        return ReplyTextFormatter.getInstance()
            .getDisplayText(
                message.messageContent() as MessageContent.ReplyMessageContent,
                textSize, textSize, message.atOpenIds(), message.atCustomRoleIds()
            ).toString()
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val model = MessageItemModel()
        val textSize = AppContext2.getApplication().resources.getDimensionPixelSize(ResourceIds7.Dimens.text_size_17_in_sp).toFloat()
        // Unlike getSummaryText, the formatter result is stored without toString(), so any styling
        // the returned CharSequence carries reaches the view model.
        model.text = ReplyTextFormatter.getInstance()
            .getDisplayText(
                message.messageContent() as MessageContent.ReplyMessageContent,
                textSize, textSize, message.atOpenIds(), message.atCustomRoleIds()
            )
        model.receivedGroupMessage = isReceivedGroupMessage(message)
        return model
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            ReplyToDisplayer()
        } else {
            ReplyFromDisplayer()
        }
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        // When the feature is off, forwarding is removed from menus in place. Otherwise menus is
        // returned unchanged.
        if (!FeatureConfig.isReplyMsgForwardSupported) {
            menus.remove(MessageTypes.Types.forwardMenu)
        }
        return menus
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "ReplyMessageProcessorPlugin"
    }

    override fun isPartialReplyEnabled(message: Message): Boolean {
        return true
    }
}
