/*
 * Decides whether a chat message's long-press menu offers Copy, and maps the chosen entry to a
 * CopyAction. buildMenu builds a MenuAction with type id 1, and createAction turns an entry of
 * type 1 back into the action, so the two ids must match.
 */
package taurus

import android.app.Activity
import android.text.TextUtils

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_menu_copy_gb", description = "复制菜单")
open class CopyMenuPlugin : MessageMenuOrder() {

    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        // With no content there is no type to test, so no Copy entry is offered.
        if (message.messageContent() == null) {
            return null
        }
        val messageType: Int = message.messageContent().type()
        // If any one of these checks is true, no entry is offered and the adapter-based
        // canCopy test below never runs. For example, a message whose MessageTextUtils text is
        // empty takes this branch.
        if (MessageUtils.isHiddenType(messageType) || 3100 == messageType || TextUtils.isEmpty(MessageTextUtils.getText(message))
            || (FeatureSwitch3.isSwitchOn() && MessageUtils.isSecretMessage(message) && !MessageUtils.isAllowedMessage(message))
            || MessageUtils.isHiddenMessage(message)
        ) {
            return null
        }
        if (MessageUtils.canCopy(
                message,
                if (activity is ChatMsgBaseActivity) (activity as ChatMsgBaseActivity).getChatAdapter()
                    .findItem(message) else null
            )
        ) {
            return MenuAction(
                1,
                R.string.chat_menu_copy,
                null,
                MenuIcon(R.string.icon_copy),
                false,
                indexOfMenuType(1)
            )
        }
        return null
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            1 -> {
                CopyAction()
            }
            else -> null
        }
    }
}
