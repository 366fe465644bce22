/*
 * Answers the conversation lookup API for the request's cid with a ConversationInfoObject that
 * holds the cid, a title and a type. When ConversationUtils.isSingleChat accepts the cid, the IM
 * ConversationService resolves it, first from memory and then by an asynchronous fetch, and the
 * result has type 1. Any other cid goes to a network endpoint, and the group info that comes back
 * is reported as type 2. Results and errors reach the caller through the optional ApiCallback.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dingtalk.im.openapi.model.ConversationInfoObject
import com.alibaba.taurus.im.base.model.group.GroupInfo
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

class ConversationInfoHandler : ApiHandler3 {
    override fun getApiName(): String {
        return ConversationByCidApiNames.GET_CONVERSATION_BY_CID
    }

    override fun handleRequest(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>?
    ) {
        val cid = request.params["cid"]
        // A null cid and an empty cid are both rejected with code 2 before any service is touched.
        if (TextUtils.isEmpty(cid)) {
            callback?.onException("2", "cid is empty!")
            return
        }

        if (ConversationUtils.isSingleChat(cid)) {
            queryConversationInfo(bundleId, cid, callback)
        } else {
            queryGroupInfoFromServer(bundleId, cid, callback)
        }
    }

    private fun queryConversationInfo(
        bundleId: String,
        cid: String?,
        callback: ApiCallback<ApiResponse>?
    ) {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        // Without the IM service no lookup is possible, so the request fails with code 3 instead
        // of throwing.
        if (conversationService == null) {
            callback?.onException("3", "conversation service is not ready")
            return
        }

        // The in-memory lookup answers at once when the conversation is already loaded. Only on a
        // miss does the asynchronous getConversation run, and ConversationFetchCallback then
        // builds the same type-1 response.
        val conversation = conversationService.getConversationFromMemory(cid)
        if (conversation != null) {
            val conversationInfo = ConversationInfoObject().apply {
                this.setConversationId(cid)
                this.setTitle(conversation.title())
                this.setType(1)
            }
            callback?.onSuccess(ApiResponse(conversationInfo))
            return
        }

        conversationService.getConversation(ConversationFetchCallback(cid, callback), cid)
    }

    private fun queryGroupInfoFromServer(
        bundleId: String,
        cid: String?,
        callback: ApiCallback<ApiResponse>?
    ) {
        val builder = NetworkRequest.Builder()
        // The cid is sent as a request parameter and bundleId as a header. The response is parsed
        // into GroupInfo and handed to GroupInfoCallback.
        builder.setPath("/im/group/read.json")
            .putHeader("bundleId", bundleId)
            .putParam("cid", cid)
        val client = ServiceLocator2.getService(
            NetworkClient::class.java
        )
        client?.sendAsyncCallback(
            builder.build(),
            GroupInfo::class.java,
            GroupInfoCallback(callback, cid)
        )
    }

    /**
     * Turns the network outcome into the API result. An error is logged and passed on with its own
     * code and message, and a success becomes a type-2 conversation info.
     */
    private class GroupInfoCallback(
        private val callback: ApiCallback<ApiResponse>?,
        private val cid: String?
    ) : ResponseCallback4<GroupInfo?>() {
        override fun onError(error: ErrorInfo) {
            TaurusLog2.logError(
                "GetConversationInfoHandler",
                "getGroupInfoByCid onError = " + error.errorCode + "," + error.errorMessage
            )
            callback?.onException(error.errorCode, error.errorMessage)
        }

        override fun onSuccess(groupInfo: GroupInfo?) {
            val conversationInfo = ConversationInfoObject().apply {
                this.setConversationId(cid)
                // A null body still counts as success, just with a null title.
                this.setTitle(if (groupInfo == null) null else groupInfo.name)
                this.setType(2)
            }
            callback?.onSuccess(ApiResponse(conversationInfo))
        }
    }

    /**
     * Adapts the IM service's Callback to the ApiCallback. Progress events are ignored, and the
     * result becomes a type-1 info whose title is null when no conversation came back.
     */
    private class ConversationFetchCallback(
        private val cid: String?,
        private val callback: ApiCallback<ApiResponse>?
    ) : Callback<Conversation?> {
        override fun onProgress(conversation: Conversation?, pKey: Int) {
        }

        override fun onSuccess(conversation: Conversation?) {
            val conversationInfo = ConversationInfoObject().apply {
                this.setConversationId(cid)
                this.setTitle(
                    if (conversation == null) null else conversation.title()
                )
                this.setType(1)
            }
            callback?.onSuccess(ApiResponse(conversationInfo))
        }

        override fun onException(code: String?, reason: String?) {
            callback?.onException(code, reason)
        }
    }
}
