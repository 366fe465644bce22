/*
 * Declares message search, which returns results through a callback, together with per-message
 * helpers for file models and plain text.
 */
package taurus

import com.alibaba.wukong.im.Message

internal interface MessageSearcher {
    fun searchMessages(params: MessageSearchParams, callback: ResultCallbackAdapter<List<MessageSearchResult>?>?)
    fun buildFileSearchModel(message: Message): IMFileMessageSearchModel?
    fun extractPlainText(message: Message): String?
}
