/*
 * Adapts an IMEngine callback to ResultCallback, so the caller gets either a non-null conversation
 * or an error. A null success becomes error 11000, and progress is ignored.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation

class ConversationCallback(private val callback: ResultCallback<Conversation>) :
    Callback<Conversation?> {
    override fun onProgress(data: Conversation?, progress: Int) {
        // no-op
    }

    override fun onSuccess(data: Conversation?) {
        if (data != null) {
            callback.onSuccess(data)
        } else {
            callback.onError(ErrorInfo(
                "11000",
                "conversation is null"
            ))
        }
    }

    override fun onException(code: String, reason: String) {
        callback.onError(ErrorInfo(code, reason))
    }
}
