/*
 * Adds a "copy link" item to the message long-press menu for one message content type, and places
 * it in the shared "copy" sort slot.
 */
package taurus

import android.app.Activity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(
    value = "im_chat_menu_copy_link_gb",
    description = "复制链接菜单"
)
open class CopyLinkMenuPlugin : MessageMenuOrder() {
    override fun createMenuObject(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // Shown only for content type 102, and only when FileUtil5 does not mark the message as
        // restricted.
        val shouldShow = 102 == message.messageContent().type() && !FileUtil5.isRestrictedConversation(message.conversation())
        return if (shouldShow) {
            // The item uses menu id 22. indexOfMenuType(22) maps to the "copy" position, so it
            // sorts alongside the regular copy item.
            MenuItem2(
                22,
                R.string.dt_im_copy_link,
                null,
                MenuIcon(R.string.icon_copy),
                false,
                indexOfMenuType(22)
            )
        } else {
            null
        }
    }

    override fun createMenuEntry(menuObject: MenuItem2): MenuAction2? {
        // Only items with id 22, as created above, get a copy link action. Any other id yields
        // null.
        return if (menuObject.id == 22) {
            MenuActionCopyLink()
        } else {
            null
        }
    }
}
