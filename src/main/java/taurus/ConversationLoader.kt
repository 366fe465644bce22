/*
 * Loads the conversation list of the message tab from the IM conversation service. The first load
 * of the list first hands over, as progress, the newest conversations the device holds, so the
 * tab shows them at once, and then the whole list as success; later loads hand over the whole list
 * only. A missing service is reported through onException.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

object ConversationLoader {

    private const val LOCAL_PAGE_SIZE = 20
    private const val CODE_NO_SERVICE = "-1"

    /**
     * loadedBefore is false only for the first load of the list, which also shows the local
     * conversations first.
     */
    @JvmStatic
    fun loadSessions(callback: Callback<List<Conversation>>?, loadedBefore: Boolean) {
        val service = IMEngine.getIMService(ConversationService::class.java)
        if (service == null) {
            callback?.onException(CODE_NO_SERVICE, "conversation service not available")
            return
        }
        if (!loadedBefore) {
            service.getLocalConversations(LOCAL_PAGE_SIZE, object : Callback<List<Conversation>> {
                override fun onSuccess(result: List<Conversation>?) {
                    callback?.onProgress(result, 0)
                }

                override fun onException(code: String?, reason: String?) {
                }

                override fun onProgress(data: List<Conversation>?, progress: Int) {
                }
            })
        }
        service.listConversations(callback)
    }

    /** The conversations changed after timestamp (their last modification is later). */
    @JvmStatic
    fun loadSessionsSince(timestamp: Long, callback: Callback<List<Conversation>>?, loadedBefore: Boolean) {
        loadSessions(object : Callback<List<Conversation>> {
            override fun onSuccess(result: List<Conversation>?) {
                callback?.onSuccess(result?.filter { it.lastModify > timestamp })
            }

            override fun onException(code: String?, reason: String?) {
                callback?.onException(code, reason)
            }

            override fun onProgress(data: List<Conversation>?, progress: Int) {
                callback?.onProgress(data?.filter { it.lastModify > timestamp }, progress)
            }
        }, loadedBefore)
    }
}
