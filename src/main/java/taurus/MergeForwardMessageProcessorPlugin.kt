/*
 * Handles messages of content type 6005 and shows every one of them with the same chat-record
 * summary, whatever the forwarded messages contain. The view model carries that fixed text and the
 * group flag. Displayers follow the direction, and menus stay as the base class sets them.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

/**
 * 转发消息，合并转发消息
 */
@RegisterPlugin(value = "chat_message_merge_forward_msg_processor")
open class MergeForwardMessageProcessorPlugin
    : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 6005
    }

    override fun getSummary(message: Message): String {
        // Read through the application's resources; Context.getString resolves the same string
        // resource this way.
        return AppContext2.getApplication().resources
            .getString(ResourceIds7.StringIds.dt_attachment_type_chat_record)
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val msgItemModel = MessageItemModel()
        msgItemModel.text = getSummaryText(message)
        msgItemModel.receivedGroupMessage = isReceivedGroupMessage(message)
        return msgItemModel
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            MergeForwardToDisplayer()
        } else {
            MergeForwardFromDisplayer()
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
        const val pluginName = "MergeForwardMessageProcessorPlugin"
    }
}
