/*
 * Handles messages whose content is present and of type 2, and shows a fixed picture tip as their
 * summary. Sent and received messages are split twice: createDisplayer uses MsgDisplayType.isTo,
 * while getItemLayoutRes asks MessageUtils.isSentMessage. Both must agree for a message to get a
 * matching displayer and layout. Menus stay as the base class sets them, text is selectable, and
 * partial reply follows a remote switch.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

/**
 * 图片
 */
@RegisterPlugin(value = "chat_message_image_msg_processor")
open class ImageMessageProcessorPlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        // The null check runs first, so a message without content is rejected instead of reaching
        // type().
        return message.messageContent() != null && message.messageContent().type() == 2
    }

    override fun getSummary(message: Message): String {
        return AppContext2.getApplication().getString(ResourceIds7.StringIds.lst_msg_tip_pic)
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val msgItemModel = MessageItemModel()
        msgItemModel.text = getSummaryText(message)
        msgItemModel.receivedGroupMessage = isReceivedGroupMessage(message)
        return msgItemModel
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            ImageToDisplayer()
        } else {
            ImageFromDisplayer()
        }
    }

    override fun getLayoutRes(message: Message): Int {
        return if (MessageUtils.isSentMessage(message)) {
            ResourceIds7.Layouts.chatting_item_to_picture
        } else {
            ResourceIds7.Layouts.chatting_item_from_picture
        }
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        return menus
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun isTextSelectable(message: Message): Boolean {
        return true
    }

    override fun isPartialReplyEnabled(message: Message): Boolean {
        // Enabled unless disable_partial_msg_reply is true. When the flag is absent, the default
        // of false keeps partial reply enabled.
        return !ConfigResolver.getBoolean(ResourceIds7.StringIds.disable_partial_msg_reply, false)
    }

    companion object {
        const val pluginName = "ImageMessageProcessorPlugin"
    }
}
