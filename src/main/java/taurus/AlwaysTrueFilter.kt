/*
 * A filter that accepts every conversation, so nothing is excluded.
 */
package taurus

import com.alibaba.android.ark.AIMConversation

object AlwaysTrueFilter : ConversationConverter.Filter {
    override fun accept(conversation: AIMConversation): kotlin.Boolean {
            return true
        }
}
