/*
 * Loads the users that a JS API reply names (LocalMessageJsApi), as RxJava streams: the open ids
 * of a conversation's members (loadMemberIds, from the IM SDK), and the users of a list of ids
 * (loadUsers, through DingUserRepository); queryUsers does the same for numeric account ids, as the
 * stream that ContactMergeRequestUtil batches on.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import io.reactivex.Observable

object UserListLoader {

    @JvmStatic
    fun loadMemberIds(conversationId: String): Observable<List<String>> {
        return Observable.create { emitter ->
            val conversation = IMEngine.getIMService(ConversationService::class.java)
                ?.getConversationFromMemory(conversationId)
            if (conversation == null) {
                emitter.onError(IllegalStateException("conversation not found: $conversationId"))
                return@create
            }
            conversation.getMembers(object : Callback<List<Member>> {
                override fun onSuccess(result: List<Member>?) {
                    emitter.onNext(result.orEmpty().mapNotNull { it.user()?.openId()?.toString() })
                    emitter.onComplete()
                }

                override fun onException(code: String?, reason: String?) {
                    emitter.onError(IllegalStateException("$code: $reason"))
                }

                override fun onProgress(data: List<Member>?, progress: Int) {
                }
            })
        }
    }

    @JvmStatic
    fun loadUsers(ids: List<String>): Observable<List<User>> {
        return DingUserRepository.getUsersByAccountIds(ids)
    }

    @JvmStatic
    fun queryUsers(userIds: List<Long>): Observable<List<User>> {
        return loadUsers(userIds.map { it.toString() })
    }
}
