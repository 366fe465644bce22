/*
 * Handles messages of content type 6004. Their summary is the biz_custom_content entry of the
 * message's extension map, or an empty string when that entry is absent. The menu list always
 * leaves out hiddenOnFileUpdate, whatever the message status, and displayers are picked by
 * direction.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_space_file_update_msg_processor")
open class SpaceFileUpdateMessagePlugin : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6004
    }

    override fun getSummary(message: Message): String {
        val updateContent =
            message.extension()["biz_custom_content"] as String?
        return updateContent ?: ""
    }

    override fun buildContentInfo(message: Message): MessageItemModel? {
        val contentInfo = MessageItemModel()
        contentInfo.summary = getSummary(message)
        contentInfo.receivedGroupMessage = isReceivedGroupMessage(message)
        return contentInfo
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) SpaceFileUpdateToDisplayer() else SpaceFileUpdateFromDisplayer()
    }

    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        val items: MutableList<MenuAction> = ArrayList()
        for (item in menus) {
            // Entries are removed by equality, so every entry equal to hiddenOnFileUpdate is
            // skipped and the rest keep their order.
            if (item == MessageTypes.Types.hiddenOnFileUpdate) {
                continue
            }
            items.add(item)
        }
        return items
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "SpaceFileUpdateMessageProcessorPlugin"
    }
}
