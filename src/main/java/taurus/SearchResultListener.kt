/*
 * Adapts AIM search callbacks to an ImCallback. Each AIM result becomes a SearchResult holding the
 * wrapped Message and its highlight ranges, and a failure is forwarded with its numeric code as a
 * string.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMSearchChatContentListener
import com.alibaba.android.ark.AIMSearchChatResult
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.MessageDelegate

class SearchResultListener(private val callback: ImCallback<List<SearchResult>>) : AIMSearchChatContentListener {

    override fun OnSuccess(results: ArrayList<AIMSearchChatResult>, totalCount: Int) {
        val searchResults = results.map { result ->
            val message = MessageDelegate.a(result.message) as Message
            val ranges = result.ranges.map { aimRange ->
                HighlightRange(aimRange.start, aimRange.length)
            }
            SearchResult(message, ranges)
        }

        // 过滤掉conversation为null的结果
        val filteredResults = searchResults.filter { it.message.conversation() != null }

        // totalCount is not passed on, and the list can be shorter than results because of the
        // filter.
        callback.onSuccess(filteredResults)
    }

    override fun OnFailure(err: AIMError) {
        callback.onFailure(err.code.toString(), err.reason)
    }
}
