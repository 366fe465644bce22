/*
 * Offers the Delete entry (type id 2) in a message menu and maps it to DeleteAction. buildMenu
 * splits on the conversation tag. Tag 4 is judged only by send status. Every other tag goes
 * through a list of conversation and message checks, and any single one of them is enough to
 * withhold the entry, so an ordinary operable message gets it.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_delete_gb", description = "删除菜单")
open class DeleteMenuPlugin : MessageMenuOrder() {

    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        // In a tag-4 conversation only messages with SENT status get the entry. Any other status
        // returns null without reaching the checks below.
        if (conversation.tag() == 4L) {
            if (message.status().typeValue() == Message.MessageStatus.SENT.typeValue()) {
                return MenuAction(2, R.string.chat_menu_delete, null, MenuIcon(R.string.icon_delete), false, indexOfMenuType(2))
            }
        } else if (!(conversation.tag() == 16L ||
                SpecialConversionChecker.isSpecialConversation(conversation)
                || conversation.tag() == 7L
                || message.messageContent().type() == 201
                || message.messageContent().type() == 101
                || !isOperable(conversation, message)
                || message.messageContent().type() == 1400
                || MessageUtils.isInvalidMessage(message)
                || MessageUtils.isDeletedMessage(message)
                || isSpecialMessage(message))
        ) {
            return MenuAction(
                2,
                R.string.chat_menu_delete,
                null,
                MenuIcon(R.string.icon_delete),
                false,
                indexOfMenuType(2)
            )
        }
        return null
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            2 -> DeleteAction()
            else -> null
        }
    }

    /**
     * True for five fixed content type codes. ForwardMenuPlugin and ReplyMenuPlugin test the same
     * five codes to refuse forwarding and quoting.
     */
    private fun isSpecialMessage(message: Message): Boolean {
        return when (message.messageContent().type()) {
            1204 -> true
            1300 -> true
            1200 -> true
            1201 -> true
            1202 -> true
            else -> false
        }
    }
}
