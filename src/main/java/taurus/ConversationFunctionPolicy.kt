/*
 * When the conversation settings show their function entries: the group to-do entry is offered in
 * group chats, and carries a red dot until the user first opens it (GroupToDoFunctionItem clears
 * "pref_key_group_to_do_first_entry" on that first entry).
 */
package taurus

import com.alibaba.wukong.im.Conversation

class ConversationFunctionPolicy {
    companion object {
        private const val KEY_GROUP_TO_DO_FIRST_ENTRY = "pref_key_group_to_do_first_entry"

        fun isGroupToDoEnabled(conversation: Conversation?): Boolean {
            return ConversationUtils.isGroupConversation(conversation)
        }

        fun hasGroupToDoRedDot(): Boolean {
            return PreferenceStore.getBoolean(KEY_GROUP_TO_DO_FIRST_ENTRY, true)
        }
    }
}
