/*
 * Asks the server to transcribe a voice message. It posts the conversation id, message id, a media
 * id and the current user to the voice-to-text path on a separately named thread. The call is
 * fire-and-forget: the response and any error are only logged. If no network client is registered,
 * nothing is sent and nothing is logged.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.wukong.im.Message

class AudioToTextSender {

    fun sendForTranscription(message: Message, originalMediaId: String) {
        // The request is built off the calling thread, and the caller gets no handle to the
        // outcome.
        ActivityUtils.newThread("sendAudioMediaId").start {
            doSendForTranscription(message, originalMediaId)
        }
    }

    private fun doSendForTranscription(message: Message, originalMediaId: String) {
        val client = ServiceLocator2.getService(NetworkClient::class.java)
        if (client != null) {
            val request = NetworkRequest.Builder()
                .setPath("/im/message/voiceToText")
                .putParam("cid", message.conversation().conversationId())
                .putParam("msgId", message.messageId().toString())
                .putParam("originalMediaId", originalMediaId)
                .putParam("userId", formatUserId(LoginManager.getInstance().getUserId()))
                .build()

            client.sendAsyncCallback(request, String::class.java, object : ResponseCallback4<String>() {
                override fun onSuccess(result: String?) {
                    TaurusLog2.logDebug("AudioTranslateManager", "sendAudioMediaId success")
                }

                override fun onError(error: ErrorInfo) {
                    TaurusLog2.logDebug("AudioTranslateManager", "imRpcService:  " + error.message)
                }
            })
        }
    }
}

/**
 * The user id as the voice-to-text request carries it: the id as it stands, or empty when there is
 * no logged-in user.
 */
private fun formatUserId(userId: String?): String {
    return userId?.trim() ?: ""
}
