/*
 * Adapts an IMEngine callback to ResultCallback, so the caller gets either a non-null conversation
 * or an error. A null success becomes error 11000, and progress is ignored. Without a
 * ResultCallback it is the base of callbacks that only handle onSuccess; errors are then dropped.
 */
package taurus

import com.alibaba.wukong.Callback

open class ConversationCallback<T>(private val callback: ResultCallback<T>? = null) :
    Callback<T> {
    override fun onProgress(data: T, progress: Int) {
        // no-op
    }

    override fun onSuccess(data: T) {
        if (data != null) {
            callback?.onSuccess(data)
        } else {
            callback?.onError(ErrorInfo(
                "11000",
                "conversation is null"
            ))
        }
    }

    override fun onException(code: String?, reason: String?) {
        callback?.onError(ErrorInfo(code, reason))
    }
}
