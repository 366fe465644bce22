/*
 * Supplies the session list by handing loads to ConversationLoader and passing results on to
 * callbacks registered with ConversationPreLoader. Both page loaders clear firstLoad after issuing
 * their call. So only the very first call passes false as the second argument to loadSessions, and
 * every later call passes true. Next-page loads reuse one shared QueryConversationResObject:
 * hasMore is true while progress arrives and becomes false on success.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.QueryConversationResObject

@RegisterPlugin("chat_session_customSessionListLoader")
class ConversationListLoader : ConversationListPlugin {
    /**
     * Shared across loadNextPage calls, so each callback overwrites its fields instead of making a
     * new object.
     */
    private val result: QueryConversationResObject = QueryConversationResObject()
    private var firstLoad: Boolean = true

    override fun loadSessionsSince(timestamp: Long, callback: Callback<List<Conversation>>?) {
        ConversationLoader.loadSessionsSince(timestamp, callback, false)
    }

    override fun loadFirstPage(pageSize: Int, callback: Callback<List<Conversation>>?) {
        // The first call passes false and later calls pass true. The flag is cleared only after
        // the load is issued.
        ConversationLoader.loadSessions(ConversationCallbackWrapper(callback), !firstLoad)
        firstLoad = false
    }

    override fun loadNextPage(pageSize: Int, callback: Callback<QueryConversationResObject>?) {
        ConversationLoader.loadSessions(ConversationCallbackWrapper(object :
            Callback<List<Conversation>> {
            override fun onProgress(data: List<Conversation>?, progress: Int) {
                result.conversations = data
                // Progress means more data may still arrive, so hasMore stays true until onSuccess
                // sets it to false.
                result.hasMore = true
                callback?.onProgress(result, progress)
            }

            override fun onSuccess(data: List<Conversation>?) {
                result.conversations = data
                result.hasMore = false
                callback?.onSuccess(result)
            }

            override fun onException(code: String?, reason: String?) {
                callback?.onException(code, reason)
            }
        }), !firstLoad)
        firstLoad = false
    }


    /**
     * Calls the delegate first and then every ConversationPreLoader callback. Progress goes only
     * to the delegate, never to the pre-loader callbacks.
     */
    class ConversationCallbackWrapper(var delegate: Callback<List<Conversation>>?) :
        Callback<List<Conversation>> {

        override fun onProgress(data: List<Conversation>?, progress: Int) {
            notifyProgress(data, progress)
        }

        override fun onSuccess(data: List<Conversation>?) {
            notifySuccess(data)
        }


        fun notifySuccess(result: List<Conversation>?){
            delegate?.onSuccess(result)

            for(callback in ConversationPreLoader.callbacks){
                callback.onSuccess(result)
            }
        }

        override fun onException(code: String?, reason: String?) {
            delegate?.onException(code, reason)

            for(callback in ConversationPreLoader.callbacks){
                // Pre-loader callbacks get errors through onErrorMessage, not onException.
                callback.onErrorMessage(code, reason)
            }
        }

        fun notifyProgress(result: List<Conversation>?, progress: Int) {
            delegate?.onProgress(result, progress)
        }
    }
}
