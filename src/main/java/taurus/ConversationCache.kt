/*
 * The app's cache of conversations it has seen changed: settings screens write back a conversation
 * after a change the server confirmed, and services listen for conversation changes through it.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import java.util.concurrent.ConcurrentHashMap

object ConversationCache {

    private val conversations = ConcurrentHashMap<String, Conversation>()

    @JvmStatic
    fun update(conversation: Conversation?) {
        val id = conversation?.conversationId() ?: return
        conversations[id] = conversation
    }

    @JvmStatic
    fun addConversationChangeListener(listener: ConversationChangeListener) {
        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(listener)
    }
}
