/*
 * Maps group topic emotion RPCs to /r/MessageBus endpoints by the url's last path segment. The
 * plain and V2 method names go to the same endpoint.
 */
package taurus

import com.selrovel.idl.service.ResultError

class GroupTopicRcpHandler : RcpHandler {
    private val tag = "GroupTopicRcpHandler"
    private val topicPrefix = "p"

    override fun handle(url: String, body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        when (ImRpcClient.lastPathSegment(url)) {
            "emotionReply", "emotionReplyV2" -> replyEmotion(body, params, listener)
            "emotionRecall", "emotionRecallV2" -> recallEmotion(body, params, listener)
            "getTopic", "getTopicEmotions" -> {
            }
            else -> {
                // Unrecognized names fail the listener with a 400 ResultError and are logged. For
                // example, emotionReplyV3 lands here.
                listener.onError(ResultError("400", "unknown method: " + ImRpcClient.lastPathSegment(url)))
                TaurusLog2.logError(tag, "unknown method: " + ImRpcClient.lastPathSegment(url))
            }
        }
    }

    /**
     * replyEmotion and recallEmotion pass the body, params and listener through unchanged.
     */
    private fun replyEmotion(body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        ImRpcClient.sendRequest("/r/MessageBus/emotionReply", body, params, listener)
    }

    private fun recallEmotion(body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        ImRpcClient.sendRequest("/r/MessageBus/emotionRecall", body, params, listener)
    }

    companion object {
        const val BASE_PATH = "/r/Adaptor/GroupConvTopic"
    }
}
