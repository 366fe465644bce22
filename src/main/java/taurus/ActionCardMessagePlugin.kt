/*
 * Handles messages whose content type is 1201. It turns each one into a list-item model that holds
 * a summary and a received-in-group flag, and picks a sent or received displayer from the display
 * type. The summary passes the content's title to MessageUtils.buildSummary only when the content
 * is RobotMarkdownContent; otherwise it passes an empty title.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * action card message processor
 */
@RegisterPlugin(value = "chat_message_robot_actioncard_msg_processor", description = "ActionCard消息插件")
open class ActionCardMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message?): Boolean {
        // A null message or null content makes this comparison false, so such messages are never
        // claimed.
        return message?.messageContent()?.type() == 1201
    }

    override fun getSummary(message: Message?): String {
        val content: MessageContent? = message?.messageContent()
        return MessageUtils.buildSummary(message, if (content is MessageContent.RobotMarkdownContent) content.title() else "")
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer? {
        // Outgoing display types get the To displayer and all others get the From displayer.
        return if (msgDisplayType.isTo) ActionCardToDisplayer() else ActionCardFromDisplayer()
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun isPartialReplyEnabled(message: Message?): Boolean {
        return true
    }

    companion object {
        const val pluginName = "RobotActionCardMessageProcessorPlugin"
    }
}
