/*
 * Pairs a found message with the highlight ranges of its matching text.
 */
package taurus

import com.alibaba.wukong.im.Message

data class MessageSearchResult(
    val message: Message,
    val ranges: List<SearchHighlightRange>
) {
    override fun toString(): String {
        return "IMMessageSearchResult(message=$message, ranges=$ranges)"
    }
}
