/*
 * Group-announcement entry in conversation settings, shown only for type 2 conversations that are
 * not restricted. A click records a tracking event and works out whether the current user owns or
 * administers the conversation. It then opens, through the chat router, the announcement URL built
 * from that result.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(
    cacheType = PluginCacheType.NO_CACHE,
    description = "群设置里面的群公告功能插件",
    value = "im_conversationSetting_announce_plugin"
)
class AnnouncementPlugin : ConversationSettingPlugin() {

    override fun getTitleRes(): Int {
        return ResourceIds7.StringIds.announce_group
    }

    override fun getItemTextRes(): Int {
        return ResourceIds7.ids.item_conversation_function_announce
    }

    override fun getIconRes(): Int {
        return ResourceIds7.StringIds.icon_inform
    }

    override fun onClick() {
        Tracker2.getInstance().ctrlClicked("Announcement_GroupSetting_Click")
        val chatRouter =
            ServiceLocator2.getService(ChatRouter::class.java)
        // Nothing happens when the router service is unavailable.
        if (conversation != null && conversation != null && chatRouter != null) {
            val leaders: List<String> = conversation.getAdmins()
            val uid: String = LoginManager.getInstance().getUidString()
            // The owner id is compared as a string with the login uid, and the admins come from
            // getAdmins. Either role makes the flag passed to buildUrl true.
            val isOwner: Boolean = TextUtils.equals(conversation.getOwnerId().toString(), uid)
            val isLeader: Boolean = leaders.contains(uid)
            val url = GroupAnnouncementUrlBuilder.buildUrl(
                conversation.conversationId(),
                conversation.getOwnerId().toString(), isOwner || isLeader
            ) ?: return
            chatRouter.open(activity, Uri.parse(url.toString()))
        }
    }

    override fun isVisible(): Boolean {
        return conversation != null && conversation.type() == 2 && !ConversationUtils.isRestricted(
            conversation
        )
    }

    override fun isSwitchable(): Boolean {
        return false
    }
}
