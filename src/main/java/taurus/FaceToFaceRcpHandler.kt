/*
 * Dispatches face-to-face group RPCs by the url's last path segment. Create and member sync go
 * straight to /r/MessageBus endpoints. Join also passes a GroupCreatedCallback, so a local
 * broadcast is tied to that request. Unknown methods fail the listener with a 400 ResultError and
 * are logged.
 */
package taurus

import com.selrovel.idl.service.ResultError

class FaceToFaceRcpHandler : RcpHandler {
    private val tag = "FaceToFaceRcpHandler"
    override
    fun handle(url: String, body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        when (ImRpcClient.Companion.lastPathSegment(url)) {
            "createF2FGroup" -> this.createGroup(body, params, listener)

            "syncF2FMembers" -> this.syncMembers(body, params, listener)

            "joinF2FGroup" -> this.joinGroup(body, params, listener)

            else -> {
                listener.onError(ResultError("400", "unknown method: " + ImRpcClient.Companion.lastPathSegment(url)))
                TaurusLog2.logError(tag, "unknown method: " + ImRpcClient.Companion.lastPathSegment(url))
            }
        }
    }

    private fun createGroup(body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        ImRpcClient.Companion.sendRequest("/r/MessageBus/createF2FGroup", body, params, listener)
    }

    private fun syncMembers(body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        ImRpcClient.Companion.sendRequest("/r/MessageBus/syncF2FMembers", body, params, listener)
    }

    private fun joinGroup(body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        // joinGroup is the only path here that supplies a RequestCallback. Its onComplete
        // broadcasts action_message_create_group_finish.
        var requestCallback: ImRpcClient.RequestCallback? = GroupCreatedCallback()
        ImRpcClient.Companion.sendRequest("/r/MessageBus/joinF2FGroup", body, params, listener, requestCallback)
    }

    companion object {
        const val BASE_PATH = "/r/Adaptor/NearbyGroupI"
    }
}
