/*
 * Collects the conversations that belong to an entrance and sends their ids to an RPC that amends
 * sub-conversations. scheduleRefresh posts EntranceRefreshTask after a random delay of 5–10
 * seconds, and the task calls parseConfig only when an entrance switch is on. parseConfig turns
 * the stored config into an EntranceModel, and loadEntrance starts a strictly ordered chain of
 * nested callbacks: black-list conversations first, then white-list, then tag conversations, all
 * added to one shared list. The loader callbacks report failures and empty results as an empty
 * success, so the chain keeps moving. The last step drops conversations that are not in a usable
 * state or that the user unfolded, then sends the remaining ids.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalkim.functionaccount.model.EntranceModel
import com.alibaba.android.dingtalkim.functionaccount.model.EntranceSecondaryModel
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

/**
 * 入口会话兼容工具类
 * 负责从配置中加载入口会话数据，并修正子会话
 */
object EntranceCompat {

    private const val TAG = "EntranceCompat"
    /**
     * A conversation whose private extension under this key equals UNFOLDED_VALUE is dropped from
     * the final list.
     */
    private const val UNFOLDED_BY_USER_KEY = "unfoldedByUser"
    private const val UNFOLDED_VALUE = "1"

    /**
     * 调度入口配置刷新
     * 延迟 5-10 秒随机时间后执行入口配置解析
     */
    fun scheduleRefresh() {
        // Example: Math.random() = 0.4 gives 5000 + 2000 = 7000 ms; the delay always falls in
        // [5000, 10000) ms.
        val delay = (5000.toLong() + (Math.random() * 5 * 1000).toLong())
        // The same singleton Runnable is posted on every call, so calling this twice schedules two
        // separate runs.
        MainHandler2.getHandler().postDelayed(EntranceRefreshTask, delay)
    }

    /**
     * 解析入口配置
     * 从配置中读取 EntranceModel 并加载会话数据
     */
    private fun parseConfig() {
        // An empty config is logged and stops the refresh before any parsing.
        val config = FeatureSwitch3.getEntranceConfig()
        if (config.isEmpty()) {
            Logger4.logInfo(TAG, "parseConfig config is empty")
            return
        }
        // When parsing yields null, the method ends without logging or loading.
        val entranceModel = JsonUtils3.parse(config, EntranceModel::class.java)
        if (entranceModel != null) {
            Logger4.logInfo(TAG, "parseConfig entranceModel=$entranceModel")
            loadEntrance(entranceModel)
        }
    }

    /**
     * 加载入口会话数据
     * 按顺序加载：黑名单会话 -> 白名单会话 -> 标签会话
     *
     * @param entranceModel 入口配置模型
     */
    private fun loadEntrance(entranceModel: EntranceModel) {
        // Without a secondary entrance model there is nothing to load and no RPC is sent.
        val entrance = entranceModel.getEntrance()
        if (entrance == null) {
            return
        }
        // This one list is filled by all three stages through EntranceLoadCallback.
        val conversations = ArrayList<Conversation>()
        loadBlackConversations(entrance, EntranceLoadCallback(conversations, entrance))
    }

    /**
     * 加载黑名单会话
     *
     * @param entranceModel  入口配置模型
     * @param conversationLoadCallback 回调
     */
    private fun loadBlackConversations(entranceModel: EntranceSecondaryModel, conversationLoadCallback: Callback<List<Conversation>>) {
        // With no uids the stage reports an empty success at once, so the white-list stage still
        // runs.
        val cids = convertUidsToCids(entranceModel.getBlackUidList(), conversationLoadCallback)

        if (cids.isEmpty()) {
            conversationLoadCallback.onSuccess(emptyList<Conversation>())
            return
        }
        // false makes SingleConversationCallback keep only conversations with entranceId > 0.
        loadConversationsByCids(cids, false, conversationLoadCallback)
    }

    /**
     * 加载白名单会话
     *
     * @param entranceModel  入口配置模型
     * @param conversationLoadCallback 回调
     */
    private fun loadWhiteConversations(entranceModel: EntranceSecondaryModel, conversationLoadCallback: Callback<List<Conversation>>) {
        // With white-list V2 on, the configured white uids are ignored. All local single
        // conversations are loaded instead and filtered by WhiteConversationCallback.
        if (FeatureFlags.isWhiteListV2Enabled()) {
            loadSingleConversations(conversationLoadCallback)
            return
        }
        val cids = convertUidsToCids(entranceModel.getWhiteUidList(), conversationLoadCallback)
        if (cids.isEmpty()) {
            conversationLoadCallback.onSuccess(emptyList<Conversation>())
            return
        }
        // true keeps only conversations with entranceId <= 0.
        loadConversationsByCids(cids, true, conversationLoadCallback)
    }

    // 加载本地单聊会话
    private fun loadSingleConversations(conversationLoadCallback: Callback<List<Conversation>>) {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        conversationService.getLocalSingleConversations(2147483646, WhiteConversationCallback(conversationLoadCallback))
    }

    /**
     * 将用户ID列表转换为会话ID列表
     *
     * @param uids                     用户 ID 列表
     * @param conversationLoadCallback 回调
     * @return 会话 ID 列表
     */
    private fun convertUidsToCids(uids: List<Long>?, conversationLoadCallback: Callback<List<Conversation>>?): List<String> {
        if (uids == null || uids.isEmpty()) {
            return emptyList()
        }
        val cids: MutableList<String> = ArrayList()
        val currentUid = UserEngineInterface.getInterfaceImpl().currentUid
        // Each uid is paired with the current user's uid to build a cid, keeping order and
        // duplicates; for example, uids [a, b] give two cids.
        val validCids: List<String> = uids
            .map { ConversationUtils.buildCid(it, currentUid) }
        if (validCids.isNotEmpty()) {
            cids.addAll(validCids)
        }
        return cids
    }

    /**
     * 根据会话ID列表加载本地会话并过滤
     *
     * @param cids                     会话 ID 列表
     * @param isWhite                  是否为白名单会话
     * @param conversationLoadCallback 回调
     */
    private fun loadConversationsByCids(
        cids: List<String>,
        isWhite: Boolean,
        conversationLoadCallback: Callback<List<Conversation>>
    ) {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        // The loaded conversations are filtered by SingleConversationCallback according to isWhite
        // before they reach the chain.
        conversationService.getLocalConversations(SingleConversationCallback(conversationLoadCallback, isWhite), cids)
    }

    /**
     * 加载标签会话
     *
     * @param entranceModel 入口配置模型
     * @param conversationLoadCallback 回调
     */
    private fun loadTagConversations(entranceModel: EntranceSecondaryModel, conversationLoadCallback: Callback<List<Conversation>>) {
        // With no tags the stage reports an empty success, so the final filtering step still runs.
        if (entranceModel.getTagList() == null || entranceModel.getTagList().isEmpty()) {
            conversationLoadCallback.onSuccess(emptyList<Conversation>())
            return
        }
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        conversationService.getLocalConversationsByTags(entranceModel.getTagList(), TagConversationCallback(conversationLoadCallback))
    }

    /**
     * 修复会话
     *
     * @param conversations 会话ID列表
     */
    private fun emendSubConversations(conversations: List<String?>?) {

        // A null or empty list sends no RPC.
        if (conversations == null || conversations.isEmpty()) {
            return
        }
        // Only under white-list V2 are duplicate ids removed first, so [c1, c2, c1] becomes [c1,
        // c2]; otherwise the list is sent as it is.
        val cids: List<String?> = if (FeatureFlags.isWhiteListV2Enabled()) conversations.distinct().toMutableList() else conversations
        RpcCenter.getInstance().getRpcService()
            .emendSubConversations(cids, EmendSubConversationCallback())
    }

    private class EmendSubConversationCallback : RpcDataCallback() {

        /**
         * The RPC result is only cast and logged, and no state changes.
         */
        override fun onDataReceived(data: Any?) {
            onEmendSuccess(data as Void?)
        }

        /**
         * A failure is only logged, with no retry and no further callback.
         */
        override fun onException(code: String?, reason: String?) {
            Logger4.logInfo(TAG, "emendSubConversation failed, code=$code, reason=$reason")
        }

        fun onEmendSuccess(data: Void?) {
            Logger4.logInfo(TAG, "emendSubConversation success")
        }
    }

    /**
     * 入口加载回调类
     * 按顺序加载：黑名单会话 -> 白名单会话 -> 标签会话，最后进行过滤
     */
    private class EntranceLoadCallback(
        private val list: MutableList<Conversation>,
        private val entranceModel: EntranceSecondaryModel
    ) : ConversationCallback<List<Conversation>>() {

        /**
         * A null list adds nothing, but the white-list stage starts either way.
         */
        override fun onSuccess(obj: List<Conversation>) {
            onSingleLoaded(obj as List<Conversation>?)
        }

        fun onSingleLoaded(conversations: List<Conversation>?) {
            // The first result to arrive is always the black-list stage.
            conversations?.let { list!!.addAll(it) }
            // The white-list stage starts only after the black-list result is in the shared list.
            loadWhiteConversations(
                entranceModel,
                object : ConversationCallback<List<Conversation>>() {
                    override fun onSuccess(obj: List<Conversation>) {
                        onWhiteLoaded(obj as List<Conversation>?)
                    }

                    fun onWhiteLoaded(conversations: List<Conversation>?) {
                        conversations?.let { this@EntranceLoadCallback.list!!.addAll(it) }
                        // The tag stage starts only after the white-list result is added.
                        loadTagConversations(
                            entranceModel,
                            object : ConversationCallback<List<Conversation>>() {
                                override fun onSuccess(obj: List<Conversation>) {
                                    onTagLoaded(obj as List<Conversation>?)
                                }

                                fun onTagLoaded(conversations: List<Conversation>?) {
                                    conversations?.let { this@EntranceLoadCallback.list!!.addAll(it) }

                                    // 过滤掉非正常状态的会话（白名单 V2 下保留隐藏会话），以及用户已展开的会话
                                    val iterator = this@EntranceLoadCallback.list!!.iterator()
                                    while (iterator.hasNext()) {
                                        val conversation = iterator.next()
                                        val status = conversation.status()
                                        // Example: HIDE with V2 on is kept, and HIDE with V2 off
                                        // is removed. Any other status except NORMAL is removed. A
                                        // NORMAL conversation is removed only when unfoldedByUser
                                        // equals "1".
                                        val remove = (status != Conversation.ConversationStatus.NORMAL
                                                && (status != Conversation.ConversationStatus.HIDE
                                                || !FeatureFlags.isWhiteListV2Enabled()))
                                                || TextUtils.equals(
                                            conversation.privateExtension(UNFOLDED_BY_USER_KEY),
                                            UNFOLDED_VALUE
                                        )
                                        if (remove) {
                                            iterator.remove()
                                        }
                                    }
                                    // Ids go out in list order; a conversation returned by several
                                    // stages appears more than once unless V2 removes duplicates
                                    // downstream.
                                    val cids = this@EntranceLoadCallback.list!!.map { it.conversationId() }
                                    emendSubConversations(cids)
                                }
                            })
                    }
                })
        }
    }

    /**
     * 单聊会话加载回调类
     * 根据 isWhite 参数过滤会话（白名单会话需要 entranceId <= 0，黑名单会话需要 entranceId > 0）
     */
    private class SingleConversationCallback(
        private val callback: Callback<List<Conversation>>,
        private val isWhite: Boolean
    ) : ConversationCallback<List<Conversation>>() {

        override fun onSuccess(obj: List<Conversation>) {
            onConversationsLoaded(obj as List<Conversation>?)
        }

        /**
         * A load failure is logged and turned into an empty success, so the next stage still
         * starts.
         */
        override fun onException(errorCode: String?, reason: String?) {
            Logger4.logInfo(TAG, "getSingleConversations failed, code=$errorCode, reason=$reason")
            callback.onSuccess(emptyList<Conversation>())
        }

        fun onConversationsLoaded(conversations: List<Conversation>?) {
            // A null or empty result passes on an empty list.
            if (conversations == null || conversations.isEmpty()) {
                callback.onSuccess(emptyList<Conversation>())
                return
            }
            val filtered = ArrayList<Conversation>()
            for (conversation in conversations) {
                // Example: entranceId 0 is kept for the white list and dropped for the black list;
                // entranceId 5 gives the opposite.
                if (isWhite) {
                    if (conversation.getEntranceId() <= 0) {
                        filtered.add(conversation)
                    }
                } else {
                    if (conversation.getEntranceId() > 0) {
                        filtered.add(conversation)
                    }
                }
            }
            callback.onSuccess(filtered)
        }
    }

    /**
     * 白名单会话加载回调类
     * 过滤规则：entranceId <= 0 且排除特定 tag 值的会话
     */
    private class WhiteConversationCallback(private val callback: Callback<List<Conversation>>) : ConversationCallback<List<Conversation>>() {

        override fun onSuccess(obj: List<Conversation>) {
            onWhiteConversationsLoaded(obj as List<Conversation>?)
        }

        override fun onException(errorCode: String?, reason: String?) {
            Logger4.logInfo(TAG, "getWhiteConversationsV2 failed, code=$errorCode, reason=$reason")
            callback.onSuccess(emptyList<Conversation>())
        }

        fun onWhiteConversationsLoaded(conversations: List<Conversation>?) {
            if (conversations == null || conversations.isEmpty()) {
                callback.onSuccess(emptyList<Conversation>())
                return
            }
            val filtered = ArrayList<Conversation>()
            for (conversation in conversations) {
                // Conversations whose tag is 0, 2, 4, 9 or 23 are excluded.
                val tag = conversation.tag().toInt()
                val isExcludedTag = (tag == 0 || tag == 2 || tag == 4 || tag == 9 || tag == 23)
                // A null extension counts as not hidden.
                val isHidden = conversation.extension()
                    ?.containsKey(ConversationTagKeys.HIDDEN_KEY) == true
                // All three conditions must hold for a conversation to be kept.
                if (conversation.getEntranceId() <= 0
                    && !isExcludedTag
                    && !isHidden
                ) {
                    filtered.add(conversation)
                }
            }
            callback.onSuccess(filtered)
        }
    }

    /**
     * 标签会话加载回调类
     * 过滤规则：entranceId <= 0（标签入口只加载未被其他入口占用的会话）
     */
    private class TagConversationCallback(private val callback: Callback<List<Conversation>>) : ConversationCallback<List<Conversation>>() {

        override fun onSuccess(obj: List<Conversation>) {
            onTagConversationsLoaded(obj as List<Conversation>?)
        }

        /**
         * As in the other loaders, a failure becomes an empty success so the chain continues.
         */
        override fun onException(errorCode: String?, reason: String?) {
            Logger4.logInfo(TAG, "getTagConversations failed, code=$errorCode, reason=$reason")
            callback.onSuccess(emptyList<Conversation>())
        }

        fun onTagConversationsLoaded(conversations: List<Conversation>?) {
            if (conversations == null || conversations.isEmpty()) {
                callback.onSuccess(emptyList<Conversation>())
                return
            }
            val filtered = ArrayList<Conversation>()
            for (conversation in conversations) {
                // Only conversations not already tied to an entrance are kept.
                if (conversation.getEntranceId() <= 0) {
                    filtered.add(conversation)
                }
            }
            callback.onSuccess(filtered)
        }
    }

    /**
     * 入口配置刷新任务
     * 检查入口开关状态，如果开启则重新解析配置并加载会话数据
     */
    private object EntranceRefreshTask : Runnable {
        override fun run() {
            // Either switch alone is enough to trigger a parse, and with both off the run does
            // nothing.
            val entranceOn = FeatureSwitch3.isEntranceOn()
            val entranceTagOn = FeatureSwitch3.isEntranceTagOn()
            if (entranceOn || entranceTagOn) {
                parseConfig()
            }
        }
    }
}
