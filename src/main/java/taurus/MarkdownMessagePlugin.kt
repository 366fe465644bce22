/*
 * Handles content types 1400 and 1200 with the same summary and item-model logic as the action
 * card plugin. It also overrides getDisplayType so that each of the two types is looked up under
 * its own registry key.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * markdown message processor
 */
@RegisterPlugin(value = "chat_message_robot_markdown_msg_processor", description = "markdown消息插件")
open class MarkdownMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message?): Boolean {
        return message?.messageContent()?.type() == 1400 || message?.messageContent()?.type() == 1200
    }

    override fun getDisplayType(message: Message): MsgDisplayType {
        // The key joins the plugin name and the content type, for example
        // RobotMarkdownMessageProcessorPlugin_1400; a null content puts the text null after the
        // underscore.
        val displayTypeDesc = getPluginName() + "_" + message.messageContent()?.type()
        // The second argument is true only when the current account's uid equals the sender id, so
        // the lookup can depend on who sent the message.
        return MessageDisplayTypeRegistry.getDisplayType(displayTypeDesc, AccountProvider.getUid() == message.senderId())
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
        return if (msgDisplayType.isTo) MarkdownToDisplayer() else MarkdownFromDisplayer()
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun isPartialReplyEnabled(message: Message?): Boolean {
        return true
    }

    companion object {
        const val pluginName = "RobotMarkdownMessageProcessorPlugin"
    }
}
