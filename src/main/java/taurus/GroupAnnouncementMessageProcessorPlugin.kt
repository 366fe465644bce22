/*
 * Handles chat messages whose content type is 6001. matchesMessage claims them, while
 * getSummaryText and buildViewModel give every one of them the same localized summary.
 * createDisplayer picks the sent or received displayer from MsgDisplayType.isTo, and updateMenus
 * cuts the long-press menu down to a small allowed set. The pluginName constant is also a key
 * prefix in MessageDisplayTypeRegistry, so the two strings must stay equal.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import java.util.ArrayList

/**
 * 群公告
 */
@RegisterPlugin(value = "chat_message_group_announcement_msg_processor")
open class GroupAnnouncementMessageProcessorPlugin
    : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 6001
    }

    override fun getSummary(message: Message): String {
        return AppContext2.getApplication().getString(ResourceIds7.StringIds.taurus_im_group_announcement_summary)
    }

    override fun buildContentInfo(message: Message): MessageItemModel {
        val msgItemModel = MessageItemModel()
        // The text is the fixed summary string, so every announcement shows the same tip whatever
        // it says.
        msgItemModel.text = getSummaryText(message)
        msgItemModel.receivedGroupMessage = isReceivedGroupMessage(message)
        return msgItemModel
    }

    override fun createItemView(msgDisplayType: MsgDisplayType): MessageDisplayer {
        return if (msgDisplayType.isTo) {
            GroupAnnouncementToDisplayer()
        } else {
            GroupAnnouncementFromDisplayer()
        }
    }

    // Returns a new list rather than editing menus in place. The base call's return value is
    // discarded, so only changes it makes to menus itself reach the filter below.
    override fun updateMenus(message: Message, menus: MutableList<MenuAction>): MutableList<MenuAction> {
        super.updateMenus(message, menus)
        // 只保留以下菜单
        val newMenus = ArrayList<MenuAction>()
        for (menu in menus) {
            // A menu survives only if it equals one of the two kept menus, is named
            // DEBUG_MENU_NAME, or shares an id with either id-matched menu. Every other entry is
            // dropped, including any the base call added.
            if (menu == MessageTypes.Types.keptAnnouncementMenu
                            || menu == MessageTypes.Types.keptAnnouncementMenuExtra
                            || menu.name == "DEBUG_MENU_NAME"
                            || menu.id == MessageTypes.Types.keptAnnouncementMenuById.id
                            || menu.id == MessageTypes.Types.keptAnnouncementMenuByIdExtra.id) {
                newMenus.add(menu)
            }
        }
        return newMenus
    }

    override fun getPluginName(): String {
        return pluginName
    }

    companion object {
        const val pluginName = "GroupAnnouncementMessageProcessorPlugin"
    }
}
