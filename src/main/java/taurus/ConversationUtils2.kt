/*
 * Conversation checks used by the chat menus and plug-ins: chats interconnected with the
 * dingding domain, the public conversations (tags 5, 12 and 24, which share the public settings
 * page), groups of an outside organisation (interconnected with dingding), service conversations (extension biz_type "4"), the numeric id of a conversation, and
 * group sizes: above 500 members a group is medium, above 2000 large (no ding is sent there).
 * The strict groups that admins manage are read from the conversation extension through
 * InterconnectHelper: an internal (department) group has groupType "0", an external (unit) group "1".
 */
package taurus

import android.text.TextUtils
import com.alibaba.wukong.im.Conversation

object ConversationUtils2 {
    private val SPECIAL_TAGS = setOf(5L, 12L, 24L)
    private const val SPECIAL_BIZ_TYPE = "4"
    private const val MEDIUM_GROUP_MEMBERS = 500
    private const val LARGE_GROUP_MEMBERS = 2000

    @JvmStatic
    fun isDingding(conversation: Conversation?): Boolean {
        return TextUtils.equals("dingding", InterconnectHelper.getInterconnectDomain(conversation))
    }

    @JvmStatic
    fun isSpecialTag(conversation: Conversation?): Boolean {
        return conversation != null && conversation.tag() in SPECIAL_TAGS
    }

    @JvmStatic
    fun isSpecialBizType(conversation: Conversation?): Boolean {
        return conversation != null && SPECIAL_BIZ_TYPE == conversation.extension("biz_type")
    }

    @JvmStatic
    fun getConversationLongId(conversation: Conversation?): Long {
        return ConversationUtils.normalizeId(conversation?.conversationId())
    }

    @JvmStatic
    fun isMediumGroup(conversation: Conversation?): Boolean {
        return ConversationUtils.isGroupConversation(conversation)
            && conversation!!.totalMembers() > MEDIUM_GROUP_MEMBERS && conversation.totalMembers() <= LARGE_GROUP_MEMBERS
    }

    @JvmStatic
    fun isLargeGroup(conversation: Conversation?): Boolean {
        return ConversationUtils.isGroupConversation(conversation) && conversation!!.totalMembers() > LARGE_GROUP_MEMBERS
    }

    /**
     * A group of an outside organisation: interconnected with the dingding domain, so it is not
     * managed from here.
     */
    @JvmStatic
    fun isExternalOrgGroup(conversation: Conversation?): Boolean {
        return ConversationUtils.isGroupConversation(conversation) && isDingding(conversation)
    }

    @JvmStatic
    fun isInternalGroup(extension: Map<String, String>?): Boolean {
        return InterconnectHelper.isNormalGroup(extension)
    }

    @JvmStatic
    fun isExternalGroup(extension: Map<String, String>?): Boolean {
        return InterconnectHelper.isOrgGroup(extension)
    }
}
