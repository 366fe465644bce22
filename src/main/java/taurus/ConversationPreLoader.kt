/*
 * Warms up conversation data when the app is not on its first launch. preloadConversations reads
 * up to 20 local conversations, keeps the single chats and loads their peers' user profiles, and
 * in efficient mode also reloads categories on a separate task. registerConversationListener feeds
 * conversations to fetchParentProperty: on first launch through a listener for added and refreshed
 * conversations, otherwise through a single listing. fetchParentProperty asks for the parent
 * property of the first conversation that has a parent, and the reply installs a shared encryption
 * policy.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGetParentConvPropertyListener
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import java.util.Collections
import java.util.HashSet

/**
 * 会话预加载。
 */
object ConversationPreLoader {

  fun addCallback(callback: ResultCallbackAdapter<List<Conversation>>) {
    callbacks.add(callback)
  }

  fun removeCallback(callback: ResultCallbackAdapter<List<Conversation>>) {
    callbacks.remove(callback)
  }

  @JvmStatic
  fun preloadConversations() {
    // On first launch nothing is preloaded, not even categories, because the method returns before
    // any work starts.
    if (isFirstLaunch) {
      TaurusLog2.logWarn(TAG, "ignore preloading conversations for first launch!")
      return
    }
    TaurusLog2.logWarn(TAG, "preload conversations")
    // A missing service also skips the category refresh below, since this return leaves the whole
    // method.
    val service = IMEngine.getIMService(ConversationService::class.java) ?: return
    // The service answers through the callback; onException and progress reports are ignored, so a
    // failed load leaves no trace here.
    service.getLocalConversations(20, object : Callback<List<Conversation>> {
      override fun onProgress(data: List<Conversation>?, progress: Int) {
        handleProgress(data, progress)
      }

      override fun onSuccess(data: List<Conversation>?) {
        handleConversations(data)
      }

      override fun onException(code: String, reason: String) {
      }

      private fun handleProgress(list: List<Conversation>?, progress: Int) {
      }

      private fun handleConversations(list: List<Conversation>?) {
        if (null == list) {
          return
        }
        // 添加单聊的预加载
        val l: MutableList<Conversation> = ArrayList()
        for (conversation1 in list) {
          // Only single-chat conversations are kept, and their peerId values become the user IDs
          // to load, so an input with no single chats still requests an empty list.
          if (ConversationUtils.isSingleChatCid(conversation1.conversationId())) {
            l.add(conversation1)
          }
        }
        val myParticipantIds: MutableList<String> = ArrayList(l.map { it.peerId.toString() })
        DingUserRepository.getUsersByAccountIds(myParticipantIds)
                .subscribe({
                  TaurusLog2.logWarn(TAG, "preload users profile: ${it.size}")
                }, {
                })
      }
    })
    // The category refresh starts right after the conversation request is issued and does not wait
    // for its result.
    if (ChatSettings.isEfficientModeOn()) {
      TaurusLog2.logWarn(TAG, "preload categories")
      val activity = ActivityUtils.newTask("preloadConversation")
      activity.start { refreshCategories() }
    }
  }

  private fun refreshCategories() {
    CategoryManager.getInstance().getCategoryLoader().load(true)
  }

  @JvmStatic
  fun registerConversationListener() {
    // On first launch nothing is listed yet, so the code waits for conversations to be added or
    // refreshed; removals are ignored.
    if (isFirstLaunch) {
      IMEngine.getIMService(ConversationService::class.java).addConversationListener(
        object : ConversationListener {
          override fun onAdded(conversations: List<Conversation>) {
            fetchParentProperty(conversations)
          }

          override fun onRemoved(conversations: List<Conversation>) {

          }

          override fun onRefreshed(conversations: List<Conversation>) {
            fetchParentProperty(conversations)
          }
        })
    } else {
      IMEngine.getIMService(ConversationService::class.java).listConversations(object : Callback<List<Conversation>> {
        override fun onProgress(data: List<Conversation>?, progress: Int) {
          handleProgress(data, progress)
        }

        override fun onSuccess(data: List<Conversation>?) {
          handleConversations(data)
        }

        private fun handleConversations(list: List<Conversation>?) {
          // A null or empty list triggers no property request.
          if (list?.isNotEmpty() == true) {
            fetchParentProperty(list)
          }
        }

        private fun handleProgress(list: List<Conversation>?, progress: Int) {

        }

        override fun onException(code: String, reason: String) {

        }

      }, 0, 3)
    }
  }

  /**
   * A null list is ignored; otherwise at most one request is made, for the first conversation that
   * has a parent, and later ones are skipped. If the multi-conversation service is null the
   * request is silently skipped and the method still returns.
   */
  private fun fetchParentProperty(conversations: List<Conversation>?) {
    conversations ?: return
    for (conversation in conversations) {
      if (!ConversationUtils.hasParentConversation(conversation)) {
        continue
      }
      ServiceLocator3.getAimManager()?.GetMultiConvService()?.GetParentConvProperty(
        ConversationUtils.normalizeId(conversation.conversationId()).toString(),
        ParentPropertyListener(conversation))
      // 只处理第一个符合条件的会话
      return
    }
  }

  /**
   * On success the bizId string is stored on the conversation and parsed into a policy set as the
   * shared instance, so each later success replaces it; failures change nothing.
   */
  private class ParentPropertyListener(private val conversation: Conversation) : AIMGetParentConvPropertyListener {

    override fun OnSuccess(bizId: String) {
      conversation.configurationProperty = bizId
      val encryptionPolicy = ConversationPropertyParser.parse(bizId)
      EncryptedMessageBase.setSharedInstance(encryptionPolicy)
    } override fun OnFailure(aimError: AIMError) {}
  }

  /**
   * Synchronized so that add and remove can run from any thread without corrupting the set; a
   * HashSet ignores duplicate registrations.
   */
  val callbacks = Collections.synchronizedSet(HashSet<ResultCallbackAdapter<List<Conversation>>>())

  /**
   * Read from LaunchState on every access rather than cached, so each entry point sees the current
   * value.
   */
  private val isFirstLaunch: Boolean
    get() = LaunchState.isFirstLaunch

  private const val TAG = "ConversationPreLoader"
}
