/*
 * Conversation filter that decides which conversations to accept and which group name and icon to
 * show for each. accept keeps only type 2 conversations that are supported and are neither
 * internal nor external groups. getGroupName and the icon lookups draw on the same extension
 * checks.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Conversation

class ConversationIconProvider : ConversationUtils.ConversationFilter {
    
    override fun accept(conversation: Conversation): Boolean {
        if (conversation.type() != 2) {
            return false
        }
        
        if (ConversationUtils.isUnsupportedConversation(conversation)) {
            return false
        }
        
        if (InterconnectHelper.isOrgGroup(conversation.extension())) {
            return false
        }
        
        // Since internal and external groups are rejected here, accepted conversations get an
        // empty name from getGroupName.
        if (InterconnectHelper.isNormalGroup(conversation.extension())) {
            return false
        }
        
        return true
    }
    
    override fun getGroupName(conversation: Conversation): String {
        if (!InterconnectHelper.isNormalGroup(conversation.extension()) && 
            !InterconnectHelper.isOrgGroup(conversation.extension())) {
            return ""
        }
        return InterconnectHelper.getGroupName(conversation.extension())
    }
    
    override fun getIconRes(conversation: Conversation): Int {
        // Type 1 conversations get 0 here, while getDefaultIconRes still resolves an icon from the
        // extension.
        if (conversation.type() == 1) {
            return 0
        }
        return getIconRes(conversation.extension())
    }
    
    override fun getDefaultIconRes(conversation: Conversation): Int {
        return getIconRes(conversation.extension())
    }
    
    override fun isCheckable(conversation: Conversation?): Boolean {
        return false
    }
    
    private fun getIconRes(extensions: Map<String, String>): Int {
        // Order matters: an out group gets the out-group icon even if it is also internal or
        // external, and no match gives 0.
        return when {
            isOutGroup(extensions) -> ConversationRes.drawable.chat_conv_icon_out_group
            InterconnectHelper.isNormalGroup(extensions) -> ConversationRes.drawable.dep_conv_icon_gb
            InterconnectHelper.isOrgGroup(extensions) -> ConversationRes.drawable.unit_conv_icon_gb
            else -> 0
        }
    }

    /**
     * A group linked to another domain: its extension holds a non-empty "interconnection" object,
     * the rule InterconnectHelper.isInterconnected applies to groups.
     */
    private fun isOutGroup(extensions: Map<String, String>?): Boolean {
        val interconnection = extensions?.get("interconnection")
        if (interconnection.isNullOrEmpty()) {
            return false
        }
        return !JSON.parseObject(interconnection).isEmpty()
    }
}
