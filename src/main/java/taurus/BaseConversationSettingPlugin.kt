/*
 * Base for conversation-setting entries that open a conversation's file space, supplying fixed
 * title, item and icon resources and a helper that navigates there.
 */
package taurus

import android.text.TextUtils

import java.util.HashMap

/**
 * 会话设置功能入口的基类
 */
abstract class BaseConversationSettingPlugin : ConversationSettingPlugin() {
    override fun getTitleRes(): Int {
        return ResourceIds7.StringIds.chat_action_bar_title_file
    }

    override fun getItemTextRes(): Int {
        return ResourceIds7.ids.item_conversation_function_space
    }

    override fun getIconRes(): Int {
        // Shows the safe-file icon only when the switch is on, a conversation exists and its
        // doc_readonly extension is "1"; otherwise it shows the plain file icon.
        return if (FeatureSwitch2.isFileSafeEnabled() && conversation != null && TextUtils.equals(conversation.extension("doc_readonly") as CharSequence?, "1")) ResourceIds7.StringIds.icon_filesafe else ResourceIds7.StringIds.icon_file
    }

    override fun isSwitchable(): Boolean {
        return false
    }

    fun reportConversationEvent(title: String, type: String) {
       val map = HashMap<String,String>()
         map["cId"] = conversation.conversationId()
        (ServiceLocator2.getService(DiskNavigator::class.java))!!.gotoSpaceInDentry("im", conversation.conversationId(),title,type,map)
    }
}
