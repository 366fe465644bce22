/*
 * Offers the shield entry (type id 16) to conversation owners and admins, and maps it to
 * ShieldMessageHandler. buildMenu first checks the tenant switch and skips special conversations.
 * It then screens out some of the user's own messages and passes the rest to isShieldable, which
 * checks status, role and a time window from tenant config.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

// 消息屏蔽菜单
@RegisterPlugin("im_chat_msg_menu_shield", description = "管理员或子管理员撤回消息")
open class ShieldMenuPlugin : MessageMenuOrder() {
    override fun buildMenu(activity: Activity, conversation: Conversation, message: Message): MenuAction? {
        // 获取config: "tenant_config", "enable_shield_msg" 是否可屏蔽消息 默认为true
        val shieldEnableConfig = ServiceLocator.get(ConfigService::class.java)
            ?.getStringForKey("tenant_config", "enable_shield_msg", "true") ?: "true"
        if (shieldEnableConfig != "true") {
            // 屏蔽开关关闭，不展示
            return null
        }
        if (ConversationUtils.isSpecialChat(conversation)) {
            return null
        }
        // For the user's own messages, the first part passes only in tag-16 conversations. In tag
        // 4, the tag != 16 test is already true, so the unread count does not change the result.
        // Messages from others always pass this part.
        return if (!(FileUtil.isMine(message) &&
                    (conversation.tag() == 4L && message.unReadCount() > 0 || conversation.tag() != 16L)) &&
            isShieldable(message, conversation)) {
            MenuAction(
                16,
                R.string.dt_message_shield_tip,
                null,
                MenuIcon(R.string.icon_recover),
                false,
                indexOfMenuType(16)
            )
        } else {
            null
        }
    }

    override fun createAction(menuObject: MenuAction): MenuAction2? {
        return when (menuObject.type) {
            16 -> ShieldMessageHandler()
            else -> null
        }
    }

    private fun isShieldable(message: Message?, conversation: Conversation): Boolean {
        if (message == null) return false
        if (message.status() != Message.MessageStatus.SENT) return false
        val me = AccountProvider.getCurrentUserId()
        // Admin ids are compared as strings, so the current user id is converted before the
        // lookup.
        if (conversation.ownerId != me && conversation.admins?.contains(me.toString()) != true) {
            // 只有群主或管理员可以屏蔽
            return false
        }
        if (CombinedMessageUtils.isCombined(message)) {
            // 合并消息以第一条展示消息的 createdAt 为准
            val displayMessages = CombinedMessageUtils.getModel(message).displayMsgList
            val lastestMessage = CollectionUtils.firstOrNull(displayMessages)
            // When the combined message has no display messages, the time falls back to 0. The age
            // then equals the current time, which passes only a window at least that long, such as
            // the default.
            if (!isWithinShieldDuration(lastestMessage?.createdAt() ?: 0)) return false
            return MessageUtils.hasShieldPermission(message)
        }
        if (!isWithinShieldDuration(message.createdAt())) {
            return false
        }
        return FileUtil.isShieldableMessage(message)
    }

    private fun isWithinShieldDuration(messageTime: Long): Boolean {
        val now = ActivityUtils.currentTimeMillis()
        return now - messageTime <= getShieldDuration()
    }

    /**
     * The config value is in seconds and is converted to milliseconds. The default of
     * Long.MAX_VALUE / 1000 seconds, times 1000, stays within Long, so with no tenant setting
     * every message is inside the window. Example: a setting of 600 gives 600000 ms, so a message
     * 5 minutes old (300000 ms) passes.
     */
    private fun getShieldDuration(): Long {
        val durationSeconds = (ServiceLocator.get(ConfigService::class.java)
            ?.getStringForKey("tenant_config", "msg_shield_duration", (Long.MAX_VALUE / 1000).toString())
            ?.let { StringUtils.parseLong(it) }
            ?: (Long.MAX_VALUE / 1000)) * 1000

        return durationSeconds
    }
}
