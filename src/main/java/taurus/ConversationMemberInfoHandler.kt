/*
 * Answers the conversation member API. The request's cid is sent as chatId to a group-members
 * endpoint, and the list result is parsed into ChatMember objects. MemberListCallback collects
 * their uids and asks DingUserRepository for the matching users. On the main thread it turns them
 * into a ConversationMemberInfoObject of uid and name pairs, typed 1 for single chats and 2
 * otherwise. Network errors, invalid members and repository failures each end in onException on
 * the optional callback.
 */
package taurus

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.dingtalk.im.openapi.model.ConversationMemberInfoObject
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.im.open.model.ChatMember
import com.alibaba.taurus.user.interfaze.model.User
import io.reactivex.android.schedulers.AndroidSchedulers

class ConversationMemberInfoHandler : ApiHandler3 {
    /**
     * This log tag is also used by the nested callback, through the handler reference that
     * callback is given.
     */
    private val TAG = "GetConversationMemberInfoHandler"
    override fun getApiName(): String {
        return ConversationMemberInfoApiNames.GET_MEMBER_INFO
    }

    override fun handleRequest(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>?
    ) {
        val cid = request.params["cid"]
        if (TextUtils.isEmpty(cid)) {
            callback?.onException("2", "cid is empty!")
            return
        }
        queryMembers(bundleId, cid, callback)
    }

    private fun queryMembers(
        bundleId: String,
        chatId: String?,
        callback: ApiCallback<ApiResponse>?
    ) {
        if (TextUtils.isEmpty(chatId)) {
            return
        }
        val builder = NetworkRequest.Builder()
        builder.setPath("/im/group/members/get")
            .putHeader("bundleId", bundleId)
            .putParam("chatId", chatId)
        // Asks for a list result, which matches the List<ChatMember?> that MemberListCallback
        // expects, with ChatMember passed as the element type.
        builder.setResultType("List")
        val client = ServiceLocator2.getService(
            NetworkClient::class.java
        )
        client?.sendAsyncCallback(
            builder.build(),
            ChatMember::class.java,
            MemberListCallback(
                callback,
                this,
                chatId
            )
        )
    }

    /**
     * Keeps the handler only to reach its TAG, and keeps chatId so the response can name the
     * conversation.
     */
    private class MemberListCallback(
        private val callback: ApiCallback<ApiResponse>?,
        private val handler: ConversationMemberInfoHandler,
        private val chatId: String?
    ) : ResponseCallback4<List<ChatMember?>?>() {
        @SuppressLint("CheckResult")
        override fun onSuccess(members: List<ChatMember?>?) {
            // All uids are gathered before any user lookup, so one bad entry stops the whole
            // request: a null member or an empty uid fails it with code 3, and the repository is
            // never called. A null list counts as empty, so the lookup then runs with no ids.
            val uids = ArrayList<String>()
            if (members != null) {
                for (member in members) {
                    if (member == null || TextUtils.isEmpty(member.uid)) {
                        callback?.onException("3", "uid is invalid")
                        return
                    }
                    uids.add(member.uid)
                }
            }

            // Results are observed on the main thread, so buildMemberListResponse,
            // handleMembersError and the callbacks they invoke all run there.
            DingUserRepository.getUsersByStringIds(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list ->
                        buildMemberListResponse(
                            handler,
                            chatId,
                            callback,
                            list
                        )
                    },
                    { throwable ->
                        handleMembersError(
                            handler,
                            callback,
                            throwable
                        )
                    }
                )
        }

        override fun onError(error: ErrorInfo) {
            TaurusLog2.logError(
                "GetConversationMemberInfoHandler",
                "getGroupInfoByCid onError = " + error.errorCode + "," + error.errorMessage
            )
            callback?.onException(error.errorCode, error.errorMessage)
        }


        /**
         * Members are built from the users the repository returned, not from the ChatMember list,
         * and accountId becomes the uid. For example, if three uids bring back only two users, the
         * response lists two members.
         */
        private fun buildMemberListResponse(
            handler: ConversationMemberInfoHandler,
            chatId: String?,
            callback: ApiCallback<ApiResponse>?,
            users: List<User>
        ) {
            TaurusLog2.logWarn(
                handler.TAG,
                "getUserListByStringIds: " + users.size
            )
            val conversationMemberInfo = ConversationMemberInfoObject()
            conversationMemberInfo.setConversationId(chatId)
            conversationMemberInfo.setType(
                if (ConversationUtils.isSingleChat(chatId)) 1 else 2
            )
            val members = ArrayList<ConversationMemberInfoObject.ConversationMember>()
            for (user in users) {
                val member = ConversationMemberInfoObject.ConversationMember()
                member.setUid(user.accountId)
                member.setName(user.name)
                members.add(member)
            }
            conversationMemberInfo.setMembers(members.toTypedArray())
            callback?.onSuccess(ApiResponse(conversationMemberInfo))
        }

        private fun handleMembersError(
            handler: ConversationMemberInfoHandler,
            callback: ApiCallback<ApiResponse>?,
            throwable: Throwable
        ) {
            TaurusLog2.logErrorWithThrowable(
                handler.TAG,
                "getUserList",
                throwable
            )
            // The throwable is only logged; the caller gets a fixed code 3 and a fixed message.
            callback?.onException("3", "getUserList exception")
        }
    }
}
