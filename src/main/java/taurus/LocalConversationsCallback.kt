/*
 * Passes the possibly null listing, the limit given at construction and AlwaysTrueFilter to
 * ConversationConverter.toConversationList, so no conversation is filtered out. Failures become an
 * ApiError that carries the code as a string.
 */
package taurus

import com.alibaba.android.ark.AIMConvGetConvListener
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMError
import com.alibaba.wukong.im.Conversation

class LocalConversationsCallback(
    private val callback: ResultCallback<List<Conversation>>,
    private val limit: Int
) : AIMConvGetConvListener {
    override fun OnSuccess(result: ArrayList<AIMConversation>?) {
        CallbackUtils.notifySuccess(
            callback,
            ConversationConverter.toConversationList(
                result,
                limit,
                AlwaysTrueFilter
            )
        )
    }

    override fun OnFailure(error: AIMError) {
        CallbackUtils.notifyError(callback, ApiError(error.code.toString(), error.reason))
    }
}
