/*
 * Offers the quote entry (type id 17) in a message menu and maps it to ReplyAction. The message
 * must be quotable by MessageTextUtils and pass canQuote before the host activity is consulted.
 */
package taurus

import android.app.Activity

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_reply_gb", description = "回复菜单")
open class ReplyMenuPlugin : MessageMenuOrder() {

    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        if (MessageTextUtils.isQuotable(
                message,
                null
            ) && canQuote(message)
        ) {
            // Only a ChatMsgBaseActivity can switch quoting off; from any other activity the entry
            // is built once the message checks pass.
            if (activity is ChatMsgBaseActivity) {
                if (!activity.isQuoteEnabled()) {
                    return null
                }
            }
            return MenuAction(
                17,
                R.string.dt_im_message_quote,
                null,
                MenuIcon(R.string.icon_replymessage),
                false,
                indexOfMenuType(17)
            )
        } else {
            return null
        }
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            17 -> ReplyAction()
            else -> null
        }
    }

    /**
     * Reads the conversation from the message itself, not the one passed to buildMenu.
     * Conversations tagged 12 and the same five fixed content type codes cannot be quoted.
     */
    private fun canQuote(message: Message): Boolean {
        val conversation: Conversation = message.conversation()
        if (conversation.tag().toInt() == 12) {
            return false
        }
        when (message.messageContent().type()) {
            1204 -> return false
            1300 -> return false
            1200 -> return false
            1201 -> return false
            1202 -> return false
        }
        return true
    }
}
