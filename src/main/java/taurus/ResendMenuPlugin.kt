/*
 * Offers Resend (type id 4) and maps it to ResendAction. The entry appears only for messages in
 * OFFLINE status that are not combined messages; every other message gets no entry.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_resend_gb", description = "重发菜单")
open class ResendMenuPlugin : MessageMenuOrder() {
    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        return if (Message.MessageStatus.OFFLINE == message.status() && !CombinedMessageUtils.isCombined(message)) {
            MenuAction(4, R.string.chat_menu_resend, null, MenuIcon(R.string.icon_send), false, indexOfMenuType(4))
        } else {
            null
        }
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            4 -> ResendAction()
            else -> null
        }
    }
}
