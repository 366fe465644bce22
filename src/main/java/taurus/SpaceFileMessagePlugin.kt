/*
 * Handles content types 6003 and 6008. The summary is a type prefix from FileUtil followed by a
 * file name, and the name in the message's own extension is preferred over the one in the
 * content's extension. updateMenus drops two kinds of menu entry while the message is not yet
 * SENT. The layout and displayer are chosen by direction, and partial reply follows a config flag
 * that defaults to enabled.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_space_file_msg_processor")
open class SpaceFileMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return (message.messageContent() != null
                && (message.messageContent().type() == 6003
                    || message.messageContent().type() == 6008))
    }

    override fun getSummary(message: Message): String {
        // canHandle checks only the type number, so this cast expects both types to be backed by
        // CustomMessageContent.
        var fName =
            (message.messageContent() as MessageContent.CustomMessageContent).extension()?.get("fileName") as String?
        val extensionName = message.extension("fileName")
        var summary = FileUtil.getTypeSummary(message.messageContent().type())
        // If both names are empty the summary is the prefix alone; if both are present, the
        // message-level name wins.
        if (!TextUtils.isEmpty(extensionName)) {
            summary += extensionName
        } else if (!TextUtils.isEmpty(fName)) {
            summary += fName
        }
        return summary
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) SpaceFileToDisplayer() else SpaceFileFromDisplayer()
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        var items: MutableList<MenuAction> = menus
        // Any status other than SENT leads to a filtered copy; sent messages get the incoming list
        // back as it is.
        if (message.status() != Message.MessageStatus.SENT) {
            val filtered: MutableList<MenuAction> = ArrayList()
            for (item in menus) {
                // An entry is dropped if it equals hiddenWhenUnsent or carries the same id as
                // hiddenIdWhenUnsent, so separate objects with that id are removed too.
                if (item == MessageTypes.Types.hiddenWhenUnsent
                    || item.id == MessageTypes.Types.hiddenIdWhenUnsent.id
                ) {
                    continue
                }
                filtered.add(item)
            }
            items = filtered.toMutableList()
        }
        return items
    }

    override fun getLayoutRes(message: Message?): Int {
        // Outgoing messages use the to-space-file layout and incoming ones use the from-space-file
        // layout.
        return if (MessageUtils.isOutgoing(message)) ResourceIds7.layout.chatting_ding_item_to_space_file else ResourceIds7.layout.chatting_ding_item_from_space_file
    }

    override fun isPartialReplyEnabled(message: Message?): Boolean {
        // Partial reply is on unless the disable_partial_msg_reply config value is true; a missing
        // value counts as false, which keeps partial reply enabled.
        return !ConfigResolver.getBoolean(ResourceIds7.string.disable_partial_msg_reply, false)
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun canForward(message: Message): Boolean {
        return true
    }

    companion object {
        const val pluginName = "SpaceFileMessageProcessorPlugin"
    }
}
