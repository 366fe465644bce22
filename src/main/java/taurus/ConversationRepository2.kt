/*
 * Declares a repository for conversations. Its load methods return results through nullable
 * callbacks, while the flag checks and string lookups return at once. The local loader takes a
 * count limit, and its flag defaults to false when omitted.
 */
package taurus

import com.alibaba.wukong.im.Conversation

internal interface ConversationRepository2 {
    fun getConversations(offset: Long, callback: ResultCallbackAdapter<List<Conversation>>?)
    fun getConversation(cid: String, callback: ResultCallbackAdapter<Conversation?>?)
    fun getConversationsByIds(cids: List<String>, callback: ResultCallbackAdapter<List<Conversation>>?)
    fun getLocalConversations(callback: ResultCallbackAdapter<List<Conversation>>?, count: Int, flag: Boolean = false)
    fun getTion(cid: String): String
    fun getTopic(sessionTaurusLog: String, cid: String?): String
    fun isTop(conversation: Conversation): Boolean
    fun isMute(conversation: Conversation): Boolean
    fun isHide(conversation: Conversation): Boolean
}
