/*
 * Converts each Ark conversation in order with ConversationConverter and reports the list.
 * Failures become an ApiError carrying the numeric code as a string, together with the reason.
 */
package taurus

import com.alibaba.android.ark.AIMConvGetConvListener
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMError
import com.alibaba.wukong.im.Conversation

class ConversationsCallback(private val callback: ResultCallback<List<Conversation>>) :
    AIMConvGetConvListener {
    override fun OnSuccess(list: ArrayList<AIMConversation>) {
        callback.onSuccess(list.map { ConversationConverter.toConversation(it) })
    }

    override fun OnFailure(error: AIMError) {
        CallbackUtils.notifyError(callback, ApiError(error.code.toString(), error.reason))
    }
}
