/*
 * Handles content type 600 and summarises it with a tip string that takes a name as its format
 * argument. The name comes from the extension of the first part of a multi-part content. The view
 * model reuses that summary, and the direction picks the displayer.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * 个人名片
 */
@RegisterPlugin(value = "chat_message_namecard_msg_processor")
open class NameCardMessageProcessorPlugin
    : BaseMessageProcessor() {
    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            NameCardToDisplayer()
        } else {
            NameCardFromDisplayer()
        }
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null
                && message.messageContent().type() == 600

    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val msgItemModel = MessageItemModel()
        msgItemModel.text = getSummaryText(message)
        msgItemModel.receivedGroupMessage = isReceivedGroupMessage(message)
        return msgItemModel
    }

    override fun getSummary(message: Message): String {
        val messageContent = message.messageContent()
        // Stays null for any content that is not MultiMessageContent, and the tip is then filled
        // with an empty name.
        var customMessageContent: MessageContent.CustomMessageContent? = null
        //type如果是多条的，就取第一条
        if (messageContent is MessageContent.MultiMessageContent) {
            // Only contents()[0] is read, cast to CustomMessageContent, so later parts never
            // affect the summary.
            customMessageContent = messageContent
                .contents()[0] as MessageContent.CustomMessageContent
        }
        return AppContextHolder.getInstance().getApplication().getResources().getString(
            ResourceIds7.StringIds.dt_im_trans_to_multiple_namecard_tip,
            customMessageContent?.extension()?.get("name") ?: ""
        )
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "NameCardMessageProcessorPlugin"
    }
}
