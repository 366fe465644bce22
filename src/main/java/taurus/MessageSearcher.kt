/*
 * Declares message search, which returns results through a callback, together with per-message
 * helpers for file models and plain text.
 */
package taurus

import com.alibaba.wukong.im.Message

interface MessageSearcher {
    fun searchMessages(params: MessageSearchParams, callback: ResultCallbackAdapter<MutableList<MessageSearchResult>>)
    fun toFileSearchModel(message: Message): IMFileMessageSearchModel?
    fun extractText(message: Message): String?
}
