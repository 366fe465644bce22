/*
 * Conversation filter that decides which conversations to accept and which group name and icon to
 * show for each. accept keeps only type 2 conversations that are supported and are neither
 * internal nor external groups. getGroupName and the icon lookups draw on the same extension
 * checks.
 */
package taurus

import com.alibaba.wukong.im.Conversation

class ConversationIconProvider : ConversationUtils.ConversationFilter {
    
    override fun accept(conversation: Conversation): Boolean {
        if (conversation.type() != 2) {
            return false
        }
        
        if (ConversationUtils.isUnsupportedConversation(conversation)) {
            return false
        }
        
        if (GroupExtensionUtils.isExternalGroup(conversation.extension())) {
            return false
        }
        
        // Since internal and external groups are rejected here, accepted conversations get an
        // empty name from getGroupName.
        if (GroupExtensionUtils.isInternalGroup(conversation.extension())) {
            return false
        }
        
        return true
    }
    
    override fun getGroupName(conversation: Conversation): String {
        if (!GroupExtensionUtils.isInternalGroup(conversation.extension()) && 
            !GroupExtensionUtils.isExternalGroup(conversation.extension())) {
            return ""
        }
        return GroupExtensionUtils.getGroupName(conversation.extension()) ?: ""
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
            GroupExtensionUtils.isOutGroup(extensions) -> ConversationRes.drawable.chat_conv_icon_out_group
            GroupExtensionUtils.isInternalGroup(extensions) -> ConversationRes.drawable.dep_conv_icon_gb
            GroupExtensionUtils.isExternalGroup(extensions) -> ConversationRes.drawable.unit_conv_icon_gb
            else -> 0
        }
    }
}
