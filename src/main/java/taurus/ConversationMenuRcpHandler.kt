/*
 * Forwards the conversation menu RPCs getMenuByCid and actionReport to the matching
 * /r/Adaptor/IDLConversationMenu endpoint, chosen by the url's last path segment.
 */
package taurus

import com.selrovel.idl.service.ResultError

class ConversationMenuRcpHandler : RcpHandler {
    override
    fun handle(url: String, body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>) {
        val method = ImRpcClient.Companion.lastPathSegment(url)
        if ("getMenuByCid" == method) {
            ImRpcClient.Companion.sendRequest("/r/Adaptor/IDLConversationMenu/getMenuByCid", body, params, listener)
            return
        }
        if ("actionReport" == method) {
            ImRpcClient.Companion.sendRequest("/r/Adaptor/IDLConversationMenu/actionReport", body, params, listener)
            return
        }
        // Any other method fails with code 0 and a localized prompt text rather than a 400, and
        // nothing is logged.
        listener.onError(ResultError("0", AppContext2.getInstance().getString(StringResources2.StringIds.menu_click_update_tips)))
    }

    companion object {
        private const val TAG = "ConversationMenuRcpHandler"
        const val BASE_PATH = "/r/Adaptor/PublicAccountI"
    }
}
