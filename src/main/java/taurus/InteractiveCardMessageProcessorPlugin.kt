/*
 * Handles content type 2950 only when the message was not created by the system, so system-created
 * messages of the same type are rejected here. The summary, used both directly and in the view
 * model, prefers the last-message text and falls back to a generic label for the content type.
 * Displayers are chosen by direction, and menus keep the base set.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

/**
 * 互动卡片
 */
@RegisterPlugin(value = "chat_message_interactivecard_msg_processor")
open class InteractiveCardMessageProcessorPlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null
                && message.messageContent().type() == 2950
                && message.creatorType() != Message.CreatorType.SYSTEM
    }

    override fun getSummary(message: Message): String {
        var summary = MessageUtils.getLastMessageText(message)
        // When MessageUtils gives no last-message text, the summary comes from the content type
        // code alone instead.
        if (summary == null) {
            summary = FileUtil5.getContentTypeSummary(message.messageContent().type())
        }
        return summary
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val msgItemModel = MessageItemModel()
        msgItemModel.text = getSummaryText(message)
        msgItemModel.receivedGroupMessage = isReceivedGroupMessage(message)
        return msgItemModel
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            InteractiveCardToDisplayer()
        } else {
            InteractiveCardFromDisplayer()
        }
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        return menus
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "InteractiveCardMessageProcessorPlugin"
    }
}
