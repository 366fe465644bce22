/*
 * Offers Forward (type id 3) in a message menu and maps it to ForwardAction. buildMenu has two
 * routes to the entry: a forwardable-flag route, and one for messages not created by the system.
 * Both require that a combined message holds no recalled items. Both end in canForwardSource,
 * which checks the quoted source of a reply.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin(value = "im_chat_menu_forward_gb", description = "转发菜单")
open class ForwardMenuPlugin : MessageMenuOrder() {

    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        // When this route matches but the source cannot be forwarded, null is returned at once and
        // the second route is not tried.
        if (MessageUtils.isForwardableFlag(message) && !hasRecalledMessages(message) && isForwardableType(message)) {
            return if (canForwardSource(message)) {
                MenuAction(3, R.string.chat_menu_forward, null, MenuIcon(R.string.icon_transpond), false, indexOfMenuType(3))
            } else {
                null
            }
        }
        // System-created messages can only get the entry through the flag route above.
        if (message.creatorType() != Message.CreatorType.SYSTEM) {
            if (MessageUtils.isForwardable(message) && !hasRecalledMessages(message)) {
                return if (canForwardSource(message)) {
                    MenuAction(3, R.string.chat_menu_forward, null, MenuIcon(R.string.icon_transpond), false, indexOfMenuType(3))
                } else {
                    null
                }
            }
        }

        return null
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            3 -> ForwardAction()
            else -> null
        }
    }

    private fun hasRecalledMessages(message: Message): Boolean {
        // Only combined messages can hold recalled items, and a combined message whose model is
        // null counts as having none.
        if (CombinedMessageUtils.isCombined(message)) {
            val messageModel = CombinedMessageUtils.getModel(message) ?: return false
            return messageModel.recalledMsgList.isNotEmpty()
        }
        return false
    }

    private fun isForwardableType(message: Message): Boolean {
        when (message.messageContent().type()) {
            1204 -> return false
            1300 -> return false
            1200 -> return false
            1201 -> return false
            1202 -> return false
        }
        return true
    }

    /**
     * Only a reply (type 1205 carrying ReplyMessageContent) is restricted. For a reply, the result
     * depends on the content type of its source message, and a missing source or source content
     * gives false. Any other message, or one with no content, passes.
     */
    private fun canForwardSource(message: Message): Boolean {
        val content: MessageContent? = message.messageContent()
        if (content == null || content.type() != 1205 || content !is MessageContent.ReplyMessageContent) {
            return true
        } else {
            val messageReply: Message? = (content as MessageContent.ReplyMessageContent).sourceMessage
            if (messageReply?.messageContent() == null) {
                return false
            }
            return FileUtil.isForwardableContentType(messageReply.messageContent().type())
        }
    }
}
