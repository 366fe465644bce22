/*
 * Offers the multi-select entry (type id 6) and maps it to MultiSelectAction. buildMenu tries
 * three routes in order: MessageUtils.isMultiSelectable, then a tag-7 rule for two content types,
 * then a final chain of exclusions that must all hold.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_more_gb", description = "多选菜单")
open class MultiSelectMenuPlugin : MessageMenuOrder() {


    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        if (MessageUtils.isMultiSelectable(message)) {
            return MenuAction(6, R.string.message_multiple_choice, null, MenuIcon(R.string.icon_multiset), false, indexOfMenuType(6))
        }
        // The final chain also excludes tag 7, so in such conversations only types 301 and 300 can
        // reach the entry, through this branch.
        if (conversation.tag() == 7L) {
            if (message.messageContent().type() == 301 || message.messageContent().type() == 300) {
                return MenuAction(6, R.string.message_multiple_choice, null, MenuIcon(R.string.icon_multiset), false, indexOfMenuType(6))
            }
        }
        // Every condition must pass. Tags 4, 7 and 10 and the listed content types are excluded,
        // as are system, combined and invalid messages. The message must also be operable or sit
        // in a group conversation.
        return if (conversation.tag() != 4L
                && conversation.tag() != 7L
                && conversation.tag() != 10L
                && message.messageContent().type() != 201
                && message.messageContent().type() != 101
                && message.messageContent().type() != 2700
                && message.messageContent().type() != 2702
                && !MessageUtils.isSystemMessage(message)
                && (isOperable(conversation, message) || ConversationUtils.isGroupConversation(conversation))
                && !CombinedMessageUtils.isCombined(message)
                && !MessageUtils.isInvalidMessage(message)
        ) {
            MenuAction(
                6,
                R.string.message_multiple_choice,
                null,
                MenuIcon(R.string.icon_multiset),
                false,
                indexOfMenuType(6)
            )
        } else {
            null
        }
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            6 -> MultiSelectAction()

            else -> null
        }
    }


}
