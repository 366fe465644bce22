/*
 * Implements the conversation repository on top of two IM stacks. Single lookups and
 * secondary-conversation lists go through the IMEngine ConversationService, while batch and
 * local-list queries go through the AIM conversation service from ServiceLocator3. Each query
 * wraps the caller's ResultCallbackAdapter in a small listener that converts or filters the
 * results and forwards either success or a code and reason. When the AIM service is null, the
 * method fails at once with code "400" instead of issuing the call.
 */
package taurus

import com.alibaba.android.ark.AIMConvGetConvListener
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMError
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

class ImConversationRepository : ConversationRepository2 {
    /**
     * Maps every AIM conversation through ConversationConverter in order, so the result list
     * matches the input in size and order; AIM errors become an ErrorInfo whose code is the
     * numeric error code as a string.
     */
    internal class AimConversationListCallback(val callback: ResultCallbackAdapter<List<Conversation?>>) : AIMConvGetConvListener {
        override fun OnSuccess(arrayList: ArrayList<AIMConversation>) {
            callback.onSuccess(arrayList.map { ConversationConverter.toConversation(it) })
        }

        override fun OnFailure(aimError: AIMError) {
            CallbackUtils.notifyError(callback, ErrorInfo(aimError.code.toString(), aimError.reason))
        }
    }

    /**
     * Hands the raw list, the limit and a predicate to ConversationConverter; the predicate
     * accepts every conversation, so any trimming or null handling comes from the converter.
     */
    internal class FilteredConversationListCallback(private val callback: ResultCallbackAdapter<List<Conversation?>?>, private val limit: Int) : AIMConvGetConvListener {
        override fun OnSuccess(arrayList: ArrayList<AIMConversation>?) {
            CallbackUtils.notifySuccess(callback, ConversationConverter.toConversationList(arrayList, limit) { isConversationAllowed(it) })
        }

        override fun OnFailure(aimError: AIMError) {
            CallbackUtils.notifyError(callback, ErrorInfo(aimError.code.toString(), aimError.reason))
        }

        private fun isConversationAllowed(conversation: AIMConversation): Boolean {
            return true
        }
    }

    /**
     * Keeps only non-null conversations of type 2 whose status is neither KICKOUT nor DISBAND. For
     * example, [type 2 normal, type 1, type 2 DISBAND] yields just the first. A null result never
     * reaches the caller's callback.
     */
    internal class SecondaryConversationCallback(private val callback: ResultCallbackAdapter<List<Conversation?>>, private val repository: ImConversationRepository) : Callback<List<Conversation>> {
        override fun onProgress(data: List<Conversation>?, progress: Int) {}
        override fun onSuccess(data: List<Conversation>?) {
            if (data == null) {
                return
            }
            // Filters a copy, so removing through the iterator never changes the list the service
            // passed in.
            val conversations = ArrayList<Conversation?>(data)
            val iter = conversations.iterator()
            while (iter.hasNext()) {
                val conversation = iter.next()
                if (null == conversation || conversation.type() != 2) {
                    iter.remove()
                    continue
                }
                if (null != conversation && (Conversation.ConversationStatus.KICKOUT == conversation.status() || Conversation.ConversationStatus.DISBAND == conversation.status())) {
                    iter.remove()
                }
            }
            callback.onSuccess(conversations)
        }

        override fun onException(code: String, reason: String) {
            // Errors are logged under the repository's serviceName tag before being forwarded.
            TaurusLog2.logError(repository.serviceName, "onException: $code, $reason")
            callback.onErrorMessage(code, reason)
        }
    }

    override fun loadConversation(cid: String, callback: ResultCallbackAdapter<Conversation?>) {
        val imService = IMEngine.getIMService(ConversationService::class.java)
        imService.getConversation(ConversationCallback(callback), cid, true, Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER)
    }

    internal class ConversationCallback(private val callback: ResultCallbackAdapter<Conversation?>) : Callback<Conversation> {
        override fun onProgress(data: Conversation?, progress: Int) {}
        override fun onSuccess(data: Conversation?) {
            deliverConversation(data)
        }
        fun deliverConversation(conversation: Conversation?) {
            if (conversation != null) {
                callback.onSuccess(conversation)
            } else {
                // A successful call that yields no conversation is reported as error "11000", so
                // callers never receive a null success.
                callback.onErrorMessage("11000", "conversation is null")
            }
        }

        override fun onException(code: String, reason: String) {
            callback.onErrorMessage(code, reason)
        }
    }

    override fun loadConversations(cidList: List<String>, callback: ResultCallbackAdapter<List<Conversation?>>) {
        val service = ServiceLocator3.getAimManager()?.getConvService()
        if (service == null) {
            callback.onErrorMessage("400", "service is null")
            return
        }
        // The cid list is copied into an ArrayList because GetConversations takes that type.
        service.GetConversations(ArrayList(cidList), AimConversationListCallback(callback))
    }

    override fun getDisplayName(cid: String): String {
        val conversationIdLong = ConversationUtils.parseCidToLong(cid)
        // Returns the cid's numeric form as a decimal string, e.g. a cid that parses to 123 gives
        // "123"; a parsed value of 0 gives an empty string.
        return if (conversationIdLong == 0L) "" else conversationIdLong.toString()
    }

    override fun getDisplayNameFor(uid: String, otherUid: String): String {
        // Parses both uids to longs and returns the cid built from the pair, not a user-facing
        // name.
        val cid = ConversationUtils.getCidFromUid(ConversationIdUtil.parseLong(uid), ConversationIdUtil.parseLong(otherUid))
        return cid
    }

    override fun getLocalConversations(callback: ResultCallbackAdapter<List<Conversation?>?>, limit: Int, enabled: Boolean) {
        val service = ServiceLocator3.getAimManager()?.getConvService()
        if (service == null) {
            callback.onErrorMessage("400", "service is null")
            return
        }
        // The same limit is sent to the service and to the callback that converts the results.
        service.ListAllStatusLocalConvs(0, limit, FilteredConversationListCallback(callback, limit))
    }

    override fun loadConversationsById(entranceId: Long, callback: ResultCallbackAdapter<List<Conversation?>>) {
        val imService = IMEngine.getIMService(ConversationService::class.java)
        imService.listSecondaryConversationsByEntranceId(entranceId, SecondaryConversationCallback(callback, this))
    }

    /**
     * isHidden, isTop and isMuted all return false for a null conversation.
     */
    override fun isHidden(conversation: Conversation?): Boolean {
        return if (conversation != null) {
            ConversationUtils.isHiddenCid(conversation.conversationId())
        } else false
    }

    override fun isTop(conversation: Conversation?): Boolean {
        return if (conversation != null) {
            EncryptionPolicy.getInstance().isTopConversation(conversation, true)
        } else false
    }

    override fun isMuted(conversation: Conversation?): Boolean {
        return if (conversation != null) {
            ConversationUtils.isMuteConversation(conversation)
        } else false
    }

    /**
     * Used only as the log tag for secondary-conversation errors.
     */
    private val serviceName: String = "IMConversationService"
}
