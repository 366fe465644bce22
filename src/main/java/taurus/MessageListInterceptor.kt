/*
 * Plug-in point (chat_system_tips_message_plugin) through which the chat adds local system tips to
 * a conversation's message list before it is shown, e.g. the encryption notice at its top.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

interface MessageListInterceptor {
    fun insertEncryptionTip(list: MutableList<Message>?, conversation: Conversation?)
}
