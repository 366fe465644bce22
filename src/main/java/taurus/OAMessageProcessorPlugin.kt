/*
 * Handles messages whose content is present and of type 300 or 301, treating both the same way.
 * OaMessageUtils builds the summary from the message and the OA tip string, and the view model
 * carries that summary. The direction picks the displayer, and menus and other behaviour are left
 * to the base class.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

/**
 * OA
 */
@RegisterPlugin(value = "chat_message_oa_msg_processor")
open class OAMessageProcessorPlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        // Each alternative repeats the null check, so either type matches only when content
        // exists.
        return (message.messageContent() != null
                && message.messageContent().type() == 300
                || message.messageContent() != null
                && message.messageContent().type() == 301)

    }

    override fun getSummary(message: Message): String {
        val summary = OaMessageUtils.getOAMessageTextContent(
            AppContext2.getApplication().getString(
                CommonResources.StringResources.lst_msg_tip_oa
            ), message
        )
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
            OaToDisplayer()
        } else {
            OaFromDisplayer()
        }
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "OAMessageProcessorPlugin"
    }
}
