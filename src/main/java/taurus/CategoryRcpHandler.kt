/*
 * Routes category RPC calls by the url's last path segment to the matching /r/MessageBus endpoint.
 * The body, params and listener are forwarded unchanged. Any other method name fails the listener
 * with a 400 ResultError and is logged.
 */
package taurus

import com.selrovel.idl.service.ResultError

class CategoryRcpHandler : RcpHandler {
    private val tag = "CategoryRcpHandler"
    override
    fun handle(url: String, body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        // Only the final segment is compared, so everything before it is ignored. For example, any
        // url ending in /listCategories is sent to /r/MessageBus/listCategories.
        when (ImRpcClient.Companion.lastPathSegment(url)) {
            "modifyCategoryInfo" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/modifyCategoryInfo", body, params, listener)
            "listCategories" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/listCategories", body, params, listener)
            "listConversationsByCategory" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/listConversationsByCategory", body, params, listener)
            "delCategory" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/delCategory", body, params, listener)
            "adjustCategoryOrder" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/adjustCategoryOrder", body, params, listener)
            "createCategory" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/createCategory", body, params, listener)
            "moveConversation" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/moveConversation", body, params, listener)
            "getCategoryInfo" -> ImRpcClient.Companion.sendRequest("/r/MessageBus/getCategoryInfo", body, params, listener)
            else -> {
                // The listener is notified before logging, and no request is sent for an unknown
                // method.
                listener.onError(ResultError("400", "unknown method: " + ImRpcClient.Companion.lastPathSegment(url)))
                TaurusLog2.logError(tag, "unknown method: " + ImRpcClient.Companion.lastPathSegment(url))
            }
        }
    }

    companion object {
        const val BASE_PATH = "/r/IDLCategory"
    }
}
