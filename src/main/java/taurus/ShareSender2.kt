/*
 * Sends a message to receivers given as strings, reporting an error or completion.
 */
package taurus

import com.alibaba.wukong.im.Message

interface ShareSender2 {
    fun send(receivers: List<String>, message: Message, callback: SendCallback)
    interface SendCallback {
        fun onError(errorInfo: String)
        fun onComplete(success: Boolean)
    }
}
