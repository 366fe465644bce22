/*
 * Declares a repository for conversations. Its load methods return results through nullable
 * callbacks, while the flag checks and string lookups return at once. The local loader takes a
 * count limit, and its flag defaults to false when omitted.
 */
package taurus

import com.alibaba.wukong.im.Conversation

interface ConversationRepository2 {
    fun loadConversationsById(entranceId: Long, callback: ResultCallbackAdapter<List<Conversation?>>)
    fun loadConversation(cid: String, callback: ResultCallbackAdapter<Conversation?>)
    fun loadConversations(cidList: List<String>, callback: ResultCallbackAdapter<List<Conversation?>>)
    fun getLocalConversations(callback: ResultCallbackAdapter<List<Conversation?>?>, limit: Int, enabled: Boolean = false)
    fun getDisplayName(cid: String): String
    fun getDisplayNameFor(uid: String, otherUid: String): String
    fun isTop(conversation: Conversation?): Boolean
    fun isMuted(conversation: Conversation?): Boolean
    fun isHidden(conversation: Conversation?): Boolean
}
