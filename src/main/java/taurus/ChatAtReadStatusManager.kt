/*
 * Tracks which @-mentioned members have read a sent message, combining read receipts pushed by the
 * IM core, rows kept in the message-read data source, and unread-member queries made on the
 * message itself. One shared instance is used: init registers its listeners once and loads the
 * stored rows into an in-memory LRU cache on a background task. getAtReadStatus answers from that
 * cache and starts syncMessageReadStatus, which reads the stored row and, when forced or when the
 * row is empty, asks the message for its unread members. Results flow through updateReadStatus
 * into the cache and the store, and then to a main-thread notification for the open conversation.
 */
package taurus

import androidx.collection.LruCache
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.idl.MsgReadModel
import com.alibaba.taurus.im.db.MessageReadEntity
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.AtMeStatusObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageReceiver
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class ChatAtReadStatusManager private constructor() {

    companion object {
        const val TAG = "ChatAtReadStatusManager"
        /**
         * Each of the three LRU caches holds at most 500 entries. When one is full, its least
         * recently used entry is dropped.
         */
        private const val MAX_CACHE_SIZE = 500
        /**
         * SYNCHRONIZED mode means only one instance is created, even when several threads call
         * getInstance at the same moment.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatAtReadStatusManager() }
        
        fun getLazyInstance(): ChatAtReadStatusManager {
            return lazyInstance.value
        }
    }

    // 消息缓存：messageId -> Message对象
    private val messageCache = LruCache<String, Message>(MAX_CACHE_SIZE)
    // 强制同步标志：消息key -> Boolean（首次调用时强制同步）
    private val forceSyncFlags = LruCache<String, Boolean>(MAX_CACHE_SIZE)
    // @消息已读状态内存缓存
    private val readStatusCache = LruCache<String, List<AtMeStatusObject>>(MAX_CACHE_SIZE)
    /**
     * Makes sure the listeners in init are registered only once. The reload of stored statuses at
     * the end of init still runs on every call.
     */
    private val initialized = AtomicBoolean()
    private val messageReadDao = ImDataSourceRegistry.instance.messageReadDataSource
    /**
     * Guards only readStatusCache. messageCache and forceSyncFlags are used without it and rely on
     * androidx LruCache's own internal synchronization.
     */
    private val cacheLock: ReadWriteLock = ReentrantReadWriteLock()
    // 正在请求中的消息key集合
    private val syncingMessageIds = Collections.synchronizedSet(HashSet<String>())

    /**
     * Written by the conversation enter and exit callbacks. notifyExtensionChanged compares a
     * message's conversation against it.
     */
    private var currentConversationId: String? = null
    
    fun init() {
        if (initialized.compareAndSet(false, true)) {
            // Each pushed MsgReadModel carries one reader uid for one message. That uid is passed
            // to updateReadStatus as a single-element list.
            ServiceLocator2.getService(ImCore::class.java)?.registerListener(MsgReadModel::class.java, object :
                ItemListener<MsgReadModel> {
                override fun onItems(msgReadModelList: List<MsgReadModel>?) {
                    if (msgReadModelList != null) {
                        for (msgReadModel in msgReadModelList) {
                            // A cached Message is used directly. Otherwise the message is fetched
                            // asynchronously by cid and id, stored in messageCache for later
                            // pushes, and then updated.
                            messageCache.get(msgReadModel.messageId)?.let { message ->
                                updateReadStatus(message, listOf(msgReadModel.readerUid))
                            } ?: run {
                                IMInterface.getInterfaceImpl().getMessageById(msgReadModel.cid, msgReadModel.messageId.toLongSafely(), object : DataListener<Message?> {
                                    override fun onDataReceived(message: Message?) {
                                        if (message != null) {
                                            messageCache.put(msgReadModel.messageId, message)
                                            updateReadStatus(message, listOf(msgReadModel.readerUid))
                                        }
                                    }

                                    override fun onException(errCode: String?, errMsg: String?) {
                                        TaurusLog2.logError(TAG, "onReceivedSyncData:" + errCode + ", " + errMsg)
                                    }

                                    override fun onProgress(data: Any?, progress: Int) {
                                    }

                                })
                            }
                        }
                    }
                }

                // Single-item deliveries are acknowledged with true but not processed. Only list
                // deliveries reach the update path.
                override fun onItem(model: MsgReadModel?): Boolean {
                    return true
                }

                override fun onClear() {
                }

            })
            
            // Keeps currentConversationId in step with the chat screen, so change notifications go
            // only to the conversation being shown.
            ConversationManager.getInstance().addListener(object : ConversationManager.ConversationListener {
                override fun onConversationExit(conversation: Conversation?) {
                    clearCurrentConversation(conversation)
                }

                override fun onConversationEnter(conversation: Conversation?) {
                    setCurrentConversation(conversation)
                }
            })
        }
        
        // Loads the data source's rows off the calling thread, so init returns without waiting for
        // storage.
        ActivityUtils.newTask("ChatAtReadStatusManager-init").start {
            initReadStatusCache()
        }
    }
    
    /**
     * 初始化本地读状态存储
     */
    private fun initReadStatusCache() {
        TaurusLog2.logError(TAG, "ChatAtReadStatusManager init")
        // Loads every stored row. Each row ends up in readStatusCache under cid + mid, so statuses
        // are available before any network sync.
        val messageReadInfos = messageReadDao.getMessageReadInfoList()
        TaurusLog2.logError(TAG,"ChatAtReadStatusManager messageReadInfoList size: ${messageReadInfos.size}")
        for (readInfoEntity in messageReadInfos) {
            var readStatusList: MutableList<AtMeStatusObject>
            // A null string, an empty string and unparsable JSON all give an empty list. Every row
            // therefore still gets a cache entry.
            readInfoEntity.readStatusInfo?.let { info ->
                if (info.isEmpty()) {
                    readStatusList = mutableListOf()
                } else {
                    try {
                        readStatusList = JSON.parseArray(readInfoEntity.readStatusInfo, AtMeStatusObject::class.java)
                    } catch (e: Exception) {
                        readStatusList = mutableListOf()
                        TaurusLog2.logErrorWithThrowable(TAG, "init exception", e)
                    }
                }
            } ?: run {
                readStatusList = mutableListOf()
            }
            TaurusLog2.logError(TAG, "ChatAtReadStatusManager readInfoEntity: ${JsonUtils3.toJsonString(readStatusList)}")
            // Matches the format of buildMessageKey. For example, cid "c1" and mid "42" give the
            // key "c142".
            val cacheKey = readInfoEntity.cid + readInfoEntity.mid
            putCachedReadStatusByKey(cacheKey, readStatusList)
        }
    }
    
    /**
     * Moves the database read and write in doUpdateReadStatus onto the thread pool, so push
     * callbacks and query callbacks never block on storage.
     */
    private fun updateReadStatus(message: Message, uid: List<String>) {
        TaurusLog2.logError(TAG, "updateReadStatus ${message.messageId()},uid $uid,atOpenIds:${message.atOpenIds()}")
        ThreadPool.getInstance().execute {
            doUpdateReadStatus(message, uid)
        }
    }
    
    /**
     * 更新指定消息@的已读状态
     */
    private fun doUpdateReadStatus(aimMessage: Message, readerUids: List<String>) {
        run modify@{
            // atOpenIds maps Long open ids to values. A message with no @ mentions is skipped
            // entirely, and its syncing key stays in place.
            val atUidMap = aimMessage.atOpenIds()
            if (atUidMap.isNullOrEmpty()) {
                return@modify
            }
            val list: MutableList<String> = ArrayList()
            // Keeps only readers who were @-mentioned. Uids that are not numbers are logged and
            // dropped. For example, readers ["7","x","9"] with mentions {7} give ["7"].
            for (uid in readerUids) {
                var atUid: Long? = null
                try {
                    atUid = uid.toLong()
                } catch (e: Exception) {
                    TaurusLog2.logErrorWithThrowable(TAG, "atUidMap toLong exception", e)
                }

                if (atUid != null && atUidMap.containsKey(atUid)) {
                    list.add(uid)
                }
            }
            if (list.isEmpty()) {
                syncingMessageIds.remove(buildMessageKey(aimMessage))
                return@modify
            }
            
            var needUpdate = false
            // When no row is stored, a new entity is created with null status info. An empty
            // conversation id is used if the message has no conversation.
            val readInfoEntity: MessageReadEntity = messageReadDao.getMessageReadInfo(aimMessage.conversation()?.conversationId() ?: "", aimMessage.messageId().toString())
                ?: MessageReadEntity(aimMessage.conversation()?.conversationId() ?: "", aimMessage.messageId().toString(), null)
            
            // The result is the stored list merged with the memory cache, so readers already known
            // in memory are not added twice.
            val readStatusList = getLocalReadStatus(readInfoEntity, aimMessage)
            
            // Each mentioned reader not found in the list is appended with readStatus 2 and sets
            // needUpdate. Readers already present are left unchanged.
            for (openId in list) {
                var existsUid = -1
                for (i in 0 until readStatusList.size) {
                    if (readStatusList[i].openId.toString() == openId) {
                        existsUid = i
                        break
                    }
                }
                // 当前uid不在readStatusList里
                if (existsUid == -1) {
                    val readStatus = AtMeStatusObject()
                    readStatus.openId = openId.toLongSafely()
                    // 已读状态
                    readStatus.readStatus = 2
                    readStatusList.add(readStatus)
                    needUpdate = true
                }
            }
            
            TaurusLog2.logError(TAG, "updateReadStatus:${readInfoEntity?.readStatusInfo},needUpdate:$needUpdate,readStatusList:${readStatusList.size}")
            
            // Nothing new was found: the memory cache still receives the merged list and the
            // syncing key is released, but the store write and the notification are skipped.
            if (!needUpdate) {
                putCachedReadStatus(aimMessage, readStatusList)
                syncingMessageIds.remove(buildMessageKey(aimMessage))
                return@modify
            }
            // The merged list is serialized back to JSON with the current time. The cache is
            // updated and the key released before the save, and listeners are notified last.
            readInfoEntity.readStatusInfo = JSON.toJSONString(readStatusList)
            readInfoEntity.timestamp = System.currentTimeMillis()
            
            putCachedReadStatus(aimMessage, readStatusList)
            syncingMessageIds.remove(buildMessageKey(aimMessage))
            messageReadDao.saveMessageReadInfos(listOf(readInfoEntity))
            postExtensionChanged(aimMessage)
        }
    }
    
    /**
     * 获取本地已读状态
     */
    private fun getLocalReadStatus(readInfoEntity: MessageReadEntity?, message: Message): MutableList<AtMeStatusObject> {
        var readStatusList: MutableList<AtMeStatusObject>
        // Parses the stored JSON the same way initReadStatusCache does. Null, empty or unparsable
        // values give an empty mutable list.
        readInfoEntity?.readStatusInfo?.let { info ->
            if (info.isEmpty()) {
                readStatusList = mutableListOf()
            } else {
                try {
                    readStatusList = JSON.parseArray(readInfoEntity.readStatusInfo, AtMeStatusObject::class.java)
                } catch (e: Exception) {
                    readStatusList = mutableListOf()
                    TaurusLog2.logErrorWithThrowable(TAG, "getLocalMessageReadStatus exception", e)
                }
            }
        } ?: run {
            readStatusList = mutableListOf()
        }
        
        // 合并内存缓存中的数据
        val memoryCachedStatus = getCachedReadStatus(message)
        // Memory entries whose openId, compared as a string, is missing from the stored list are
        // appended. On a match the stored entry is kept. For example, stored [7] and memory [7,9]
        // give [7,9].
        memoryCachedStatus?.forEach { statusFromMemory ->
            var isNewUid = true
            readStatusList.forEach { statusFromDb ->
                if (statusFromDb.openId.toString() == statusFromMemory.openId.toString()) {
                    isNewUid = false
                }
            }
            if (isNewUid) {
                readStatusList.add(statusFromMemory)
            }
        }
        
        TaurusLog2.logError(TAG, "getLocalMessageReadStatus readStatusList size: ${readStatusList.size}")
        return readStatusList
    }
    
    /**
     * 获取@已读状态（主要方法）
     */
    fun getAtReadStatus(message: Message): List<AtMeStatusObject> {
        // 仅处理已发送且有人已读的消息
        if (message.status() != Message.MessageStatus.SENT || message.unReadCount() == message.receiverCount()) {
            return Collections.emptyList()
        }
        val atStatus = getCachedReadStatus(message)
        // True only on the first call for this key since the flag was evicted, reset, or cleared
        // by a failed query. The put on the next line makes later calls non-forcing.
        val needForceSync = forceSyncFlags.get(buildMessageKey(message)) == null
        forceSyncFlags.put(buildMessageKey(message), true)
        TaurusLog2.logError(TAG, "message:${message.messageId()},atStatus:$atStatus,needForceSync:$needForceSync")

        // 有缓存就直接返回，同时看是否依然需要强制同步
        return atStatus?.apply {
            if (needForceSync) {
                // 需要强制同步，异步查询
                syncMessageReadStatus(message, true)
            }
        } ?: run {
            syncMessageReadStatus(message, needForceSync)
            Collections.emptyList()
        }
    }
    
    /**
     * 同步消息已读状态
     * @param message Message对象
     * @param isForce 是否强制请求,true:强制请求 false 优先使用本地数据
     */
    fun syncMessageReadStatus(message: Message, isForce: Boolean = false) {
        val messageId: String = buildMessageKey(message)
        // The key is added before the task starts, so a second call made while a sync is in flight
        // returns here immediately.
        if (syncingMessageIds.contains(messageId)) {
            TaurusLog2.logError(TAG, "syncMessageReadStatus already requesting, messageId:${message.messageId()}")
            return
        }
        syncingMessageIds.add(messageId)
        ActivityUtils.newTask("ChatAtReadStatusManager-syncMessageReadStatus").start {
            doSyncMessageReadStatus(message, isForce)
        }
    }
    
    /**
     * 实际执行同步逻辑
     */
    private fun doSyncMessageReadStatus(message: Message, isForce: Boolean) {
        val readInfoEntity: MessageReadEntity? =
            messageReadDao.getMessageReadInfo(message.conversation()?.conversationId() ?: "", message.messageId().toString())
        var readStatusList: MutableList<AtMeStatusObject>
        readInfoEntity?.readStatusInfo?.let { info ->
            if (info.isEmpty()) {
                readStatusList = mutableListOf<AtMeStatusObject>()
            } else {
                readStatusList = try {
                    JSON.parseArray(readInfoEntity.readStatusInfo, AtMeStatusObject::class.java)
                } catch (e: Exception) {
                    TaurusLog2.logErrorWithThrowable(TAG, "syncMessageReadStatus exception", e)
                    mutableListOf()
                }
            }
        } ?: run {
            readStatusList = mutableListOf<AtMeStatusObject>()
        }
        
        TaurusLog2.logError(TAG, "syncMessageReadStatus ${message.messageId()} forceUpdate:$isForce,readInfoEntity:${readInfoEntity?.readStatusInfo},readStatusList:$readStatusList,atOpenIds:${message.atOpenIds()}")
        // When the sync is not forced and a non-empty stored list exists, only the syncing key is
        // released and listeners are notified. The unread-members query is skipped.
        if (!isForce && readInfoEntity != null && readStatusList.isNotEmpty()) {
            TaurusLog2.logError(TAG, "syncMessageReadStatus enter else branch, call updateMessageList")
            syncingMessageIds.remove(buildMessageKey(message))
            postExtensionChanged(message)
        } else {
            TaurusLog2.logError(TAG, "syncMessageReadStatus enter force sync branch")
            // 需要强制同步或没有缓存，查询未读成员
            val unreadHashMap = HashMap<Long, String>(message.atOpenIds())
            readStatusList.forEach { readStatus ->
                if (readStatus.readStatus == Message.ReadStatus.READ.typeValue()) {
                    unreadHashMap.remove(readStatus.openId)
                }
            }
            TaurusLog2.logError(TAG, "syncMessageReadStatus map.size=${unreadHashMap.size}}")
            // Every mentioned member has already read. No query is made, the syncing key is
            // released, and the memory cache is seeded only when the config switch is on and no
            // cache entry exists yet.
            if (unreadHashMap.size == 0) {
                TaurusLog2.logError(TAG, "syncMessageReadStatus all members read, map.size=0")
                //仅当存在@、开关开启且内存中没有缓存时才更新缓存
                val hasAtOpenIds = message.atOpenIds()?.isNotEmpty() == true
                if (hasAtOpenIds) {
                    TaurusLog2.logError(TAG, "syncMessageReadStatus is at message, atOpenIds.isNotEmpty")
                    val memoryCache = getCachedReadStatus(message)
                    TaurusLog2.logError(TAG, "syncMessageReadStatus disableReadStatusOptimize=${isReadStatusOptimizeEnabled()}, memoryCache=${memoryCache != null}")
                    if (isReadStatusOptimizeEnabled() && memoryCache == null) {
                        TaurusLog2.logError(TAG, "syncMessageReadStatus no memory cache, db exist")
                        putCachedReadStatus(message, readStatusList)
                    }
                }
                syncingMessageIds.remove(buildMessageKey(message))
                return
            }
            
            TaurusLog2.logError(TAG, "syncMessageReadStatus call unreadMembers")
            // Receivers reported as READ are collected by open id and passed to updateReadStatus,
            // which keeps only the mentioned ones.
            message.unreadMembers(object : Callback<MutableList<MessageReceiver>?> {
                override fun onSuccess(msg: MutableList<MessageReceiver>?) {
                    onItems(msg)
                }

                override fun onException(code: String?, reason: String?) {
                    TaurusLog2.logError(TAG, "p0:$code,p1:$reason")
                    // Clearing both flags lets the next sync proceed, and makes the next
                    // getAtReadStatus call force a sync again.
                    syncingMessageIds.remove(buildMessageKey(message))
                    forceSyncFlags.remove(buildMessageKey(message))
                }

                override fun onProgress(data: MutableList<MessageReceiver>?, progress: Int) {
                }

                private fun onItems(receivers: MutableList<MessageReceiver>?) {
                    receivers?.let {
                        val uids = ArrayList<String>()
                        it.forEach { receiver ->
                            if (receiver.readStatus() == Message.ReadStatus.READ) {
                                uids.add(receiver.user().openId().toString())
                            }
                        }
                        updateReadStatus(message, uids)
                    }
                }

            })
        }
    }
    
    private fun postExtensionChanged(message: Message) {
        // Posting to the main handler ensures message-change listeners are always called on the
        // main thread.
        MainHandler.getInstance().post {
            notifyExtensionChanged(message)
        }
    }

    private fun notifyExtensionChanged(message: Message) {
        // Only messages in the current conversation are reported. Each listener receives its own
        // new single-element list.
        if (currentConversationId == message.conversation()?.conversationId()) {
            for (chatModelChangeListener in OnAllMessageChangeListenerManager.Companion.getInstance().getListeners()) {
                val messages: MutableList<Message> = ArrayList(1)
                messages.add(message)
                chatModelChangeListener.onExtensionChanged(messages)
            }
        }
    }

    /**
     * 构建缓存key
     */
    private fun buildMessageKey(message: Message): String {
        // The key is the conversation id followed by the message id, the same key used for the
        // caches and syncingMessageIds.
        return message.conversation()?.conversationId() + message.messageId().toString()
    }
    
    private fun getCachedReadStatus(message: Message): List<AtMeStatusObject>? {
        // The read lock lets lookups run concurrently, while the write lock in the put methods and
        // in resetCache makes writes exclusive.
        cacheLock.readLock().lock()
        try {
            return readStatusCache.get(buildMessageKey(message))
        } finally {
            cacheLock.readLock().unlock()
        }
    }

    private fun putCachedReadStatus(message: Message, statuses: List<AtMeStatusObject>) {
        cacheLock.writeLock().lock()
        try {
            readStatusCache.put(buildMessageKey(message), statuses)
        } finally {
            cacheLock.writeLock().unlock()
        }
    }
    
    private fun putCachedReadStatusByKey(cacheKey: String, statuses: List<AtMeStatusObject>) {
        cacheLock.writeLock().lock()
        try {
            readStatusCache.put(cacheKey, statuses)
        } finally {
            cacheLock.writeLock().unlock()
        }
    }
    
    /**
     * 设置当前会话ID
     */
    fun setCurrentConversation(conversation: Conversation?) {
        currentConversationId = conversation?.conversationId()
    }
    
    /**
     * 清理当前会话信息
     */
    fun clearCurrentConversation(conversation: Conversation?) {
        currentConversationId = null
    }
    
    /**
     * 重置所有缓存
     */
    fun resetCache() {
        // Clears all three memory caches, so the next getAtReadStatus forces a sync.
        // syncingMessageIds and the stored rows are left untouched.
        TaurusLog2.logError(TAG, "resetCache")
        messageCache.evictAll()
        forceSyncFlags.evictAll()
        cacheLock.writeLock().lock()
        try {
            readStatusCache.evictAll()
        } finally {
            cacheLock.writeLock().unlock()
        }
    }
    
    private fun isReadStatusOptimizeEnabled(): Boolean {
        // Returns false when the config service is unavailable or the key is not set.
        val config = ServiceLocator2.getService(ConfigService::class.java)
        return config?.getBooleanValue("im_unread_status_sync_optimize", false) ?: false
    }
}
