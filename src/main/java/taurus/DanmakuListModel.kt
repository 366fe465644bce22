/*
 * Feeds conference chat messages into a short, newest-first list for on-screen danmaku. Messages
 * arrive through the IM message listener, which is registered only while a conversation id is set.
 * They pass filterNewMessages, go to the MessageConsumer, are stamped with a show time and are
 * inserted at index 0. A ListChangeListener is told about every insertion and removal. Each
 * message keeps its dedup key and show time in its memory cache, and the expiry pass reschedules
 * itself on the main looper so the oldest visible message is dropped when its time runs out.
 */
package taurus

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts
import com.alibaba.doraemon.androidutils.HandlerUtils
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageListener
import com.alibaba.wukong.im.MessageService

/**
 * 弹幕消息列表数据模型。
 *
 * 负责监听 MessageListener，管理消息去重（messageId / localId），
 * 并对超过显示时长（[DISPLAY_DURATION_MS]）或超出最多显示条数（[MAX_VISIBLE]）的消息自动清理。
 * 新到的消息通过 [filterNewMessages] 过滤。
 */
class DanmakuListModel(private val listener: MessageConsumer) : MessageSource {

    companion object {
        const val LOG_TAG = "TeleDanmakuListModel"
        /**
         * Memory-cache key under which getMessageHash stores a message's dedup key, so the key is
         * computed once per Message object.
         */
        const val HASH_CODE_KEY = "TeleDanmakuMessageHashCode"
        /**
         * Memory-cache key for the elapsedRealtime, in milliseconds, at which the message was
         * added; doExpiryCleanup measures age from it.
         */
        const val SHOW_TIME_KEY = "TeleDanmakuShowTime"
        const val MAX_VISIBLE = 3
        const val DISPLAY_DURATION_MS = 8000L
    }

    interface ListChangeListener {
        fun onRangeRemoved(position: Int, count: Int)
        fun onRangeInserted(position: Int, count: Int, atTop: Boolean)
    }

    private val messageList: MutableList<Message> by lazy { mutableListOf() }
    /**
     * Dedup keys of the messages now in messageList. A key is removed when its message expires or
     * the list is cleared, after which the same message could be accepted again.
     */
    private val messageHashes: HashSet<String> by lazy { HashSet() }
    private var listening = false
    var callback: ListChangeListener? = null
    var conversationId: String? = null
        set(value) {
            field = value
            if (value.isNullOrBlank()) stopListening() else startListening()
        }

    /**
     * The same Runnable instance is used every time, so postExpiryCheck can cancel the pending
     * check before posting a new one.
     */
    private val expiryTask = Runnable { handleExpiry() }

    private val messageListener = object : MessageListener {
        override fun onAdded(list: List<Message>?, dataType: MessageListener.DataType?) {
            // Messages that arrive while no conversation is set are ignored.
            if (conversationId == null) return
            DebugLog2.log(LOG_TAG, "onAddedMessage, size = ${list?.size ?: 0}")
            list?.let {
                if (it.isNotEmpty()) addMessages(it)
            }
        }

        override fun onRemoved(list: List<Message>?) {}

        override fun onChanged(list: List<Message>?) {}
    }

    fun resume() = startListening()

    fun stopAndClear() {
        stopListening()
        clearMessages()
    }

    fun startListening() {
        // The listening flag keeps the listener from being registered twice.
        if (listening || conversationId == null) return
        listening = true
        IMEngine.getIMService(MessageService::class.java).addMessageListener(messageListener)
    }

    fun stopListening() {
        if (!listening) return
        listening = false
        IMEngine.getIMService(MessageService::class.java).removeMessageListener(messageListener)
    }

    private fun clearMessages() {
        ThreadDispatcher.runOnMainThread {
            // The count is taken before clearing so the removal notice covers every removed row.
            // An empty list still sends a notice, with count 0.
            val count = messageList.size
            messageList.clear()
            messageHashes.clear()
            callback?.onRangeRemoved(0, count)
        }
    }

    override fun getMessages(): MutableList<Message> = messageList

    fun addMessages(items: List<Message>, checkDup: Boolean = true, animate: Boolean = true) {
        if (items.isEmpty()) return
        val sortedItems = items.toMutableList()
        sortByCreatedAt(sortedItems)

        ThreadDispatcher.runOnMainThread {
            // With checkDup false the batch skips every filter, including the conversation,
            // system-message and age checks.
            val toShow = if (checkDup) filterNewMessages(sortedItems) else sortedItems
            if (toShow.isEmpty()) return@runOnMainThread

            // The consumer sees the batch before show times are stamped and before the list
            // changes.
            listener.consumeMessages(toShow)
            for (msg in toShow) {
                putMemoryValue(msg, SHOW_TIME_KEY, SystemClock.elapsedRealtime().toString())
                if (msg.senderId() == AppContextHolder.getInstance().getUserInfo().getUid()) {
                    ClickReporter.reportClick("Inmeeting_menu_bar_chat_click_send")
                }
            }

            val count = toShow.size
            // Inserted at index 0 so the batch is on top; getTopMessage then returns this batch's
            // first message for the next age check.
            messageList.addAll(0, toShow)
            recordHashes(toShow)
            // atTop is false when animate is off or when the current user sent every message in
            // the batch; the view shows the chat red point only when it is true.
            callback?.onRangeInserted(0, count, animate && !allSelfSent(toShow))
            // Runs an expiry pass at once, which trims the list to MAX_VISIBLE and schedules the
            // next timed check.
            handleExpiry()
        }
    }

    private fun allSelfSent(list: List<Message?>): Boolean {
        val selfId = AppContextHolder.getInstance().getUserInfo().getUid()
        return list.all { (it?.senderId() ?: 0L) == selfId }
    }

    /**
     * 过滤新消息：
     * - 去重（按 messageId / localId）
     * - 系统消息直接丢弃
     * - 自己发送且状态不是 SENT 的消息不受时间过滤
     * - 创建时间早于当前顶部消息的消息丢弃
     */
    private fun filterNewMessages(list: List<Message?>): MutableList<Message> {
        val trace = Logger3.startTrace("tele_conf", DingtalkBaseConsts.TRACE_TELE_CONF)
        val result = mutableListOf<Message>()
        val selfId = AppContextHolder.getInstance().getUserInfo().getUid()
        // Index 0 holds the first message of the latest batch, so incoming messages are compared
        // with it and not with the tail.
        val oldest = getTopMessage()

        for (msg in list) {
            if (msg == null) continue
            if (conversationId == null) continue
            // Messages from other conversations are skipped, and so are all messages once the
            // conversation id is cleared.
            if (msg.conversation()?.conversationId() != conversationId) continue

            if (messageHashes.contains(getMessageHash(msg))) {
                trace.info("duplicate msg id ${msg.messageId()} create time ${msg.createdAt()}")
                continue
            }
            if (msg.creatorType() == Message.CreatorType.SYSTEM) {
                trace.info("filter msg as system message")
                continue
            }

            // Own messages whose status is not SENT bypass the age check. All other messages
            // created before the top message are dropped: with the top created at 1000, an
            // incoming message created at 900 is dropped.
            val isSelfSuccess = msg.senderId() == selfId && msg.status() != Message.MessageStatus.SENT
            val isExpired = oldest != null && msg.createdAt() < oldest.createdAt()
            if (!isSelfSuccess && isExpired) {
                trace.info("filter msg as time is too older, time ${msg.createdAt()}")
                continue
            }

            result.add(msg)
            trace.info("receive new message, time ${msg.createdAt()}")
        }
        trace.endTrace()
        return result
    }

    private fun sortByCreatedAt(list: MutableList<Message>) {
        // 在传入的可变列表上原地排序
        list.sortWith(object : Comparator<Message?> {
            override fun compare(a: Message?, b: Message?): Int {
                val aTime = a?.createdAt() ?: 0L
                val bTime = b?.createdAt() ?: 0L
                return compareValues(aTime, bTime)
            }
        })
    }

    private fun recordHashes(list: Collection<Message?>?) {
        if (list != null) {
            for (msg in list) {
                messageHashes.add(getMessageHash(msg))
            }
        }
    }

    private fun getMessageHash(msg: Message?): String {
        var hash = ""
        if (msg != null) {
            hash = getMemoryValue(msg, HASH_CODE_KEY, "")
            if (hash.isEmpty()) {
                // A local id, when present, wins over the server id, giving keys like l:<localId>
                // or m:<messageId>, so the two kinds never collide.
                hash = if (!TextUtils.isEmpty(msg.localId())) "l:${msg.localId()}" else "m:${msg.messageId()}"
                putMemoryValue(msg, HASH_CODE_KEY, hash)
            }
        }
        return hash
    }

    private fun getTopMessage(): Message? {
        return if (messageList.isEmpty()) null else messageList[0].also {
            Logger3.log("tele_conf", null, StringUtils2.concatObjects("TeleDanmakuListModel", "[getTopMessage] top=", it.messageId()))
        }
    }

    private fun handleExpiry() {
        ThreadDispatcher.runOnMainThread { doExpiryCleanup() }
    }

    private fun doExpiryCleanup() {
        if (messageList.isEmpty()) return

        val now = SystemClock.elapsedRealtime()
        val expired = mutableListOf<Message>()
        var lastValid: Message? = null
        var idx = 0

        // A message expires when DISPLAY_DURATION_MS has passed since its show time, or when it
        // sits at index MAX_VISIBLE or beyond. With 5 rows, the rows at indices 3 and 4 go even if
        // they are fresh.
        for (msg in messageList) {
            if (now >= getShowTime(msg) + DISPLAY_DURATION_MS || idx >= MAX_VISIBLE) {
                expired.add(msg)
            } else {
                lastValid = msg
            }
            idx++
        }

        // lastValid is the surviving message nearest the tail, the one with the earliest show
        // time, so the next check is due when it ages out. Shown at 10000 with now at 13000, the
        // delay is 5000 ms. With nothing left visible, no new check is posted.
        lastValid?.let {
            postExpiryCheck(getShowTime(it) + DISPLAY_DURATION_MS - now)
        }

        if (expired.isNotEmpty()) {
            // Removal is reported as one range ending at the tail. Batches enter at index 0, so
            // the expired messages are the last expired.size rows.
            val begin = messageList.size - expired.size
            messageList.removeAll(expired)
            for (msg in expired) {
                messageHashes.remove(getMessageHash(msg))
            }
            callback?.onRangeRemoved(begin, expired.size)
        }
    }

    private fun getShowTime(msg: Message): Long {
        // A missing or unparsable show time reads as 0, so the message counts as expired once
        // elapsedRealtime passes DISPLAY_DURATION_MS.
        return getMemoryValue(msg, SHOW_TIME_KEY, "0").toLongOrNull() ?: 0L
    }

    private fun putMemoryValue(msg: Message, key: String, value: String) {
        msg.putMemoryCache(key, value)
    }

    private fun getMemoryValue(msg: Message, key: String, default: String): String {
        return msg.getMemoryCache(key) as String? ?: default
    }

    private fun postExpiryCheck(delayMs: Long) {
        val handler = HandlerUtils.getMainLooperHandler()
        // Only one check is ever pending, because the previous one is cancelled first; the task
        // re-enters through handleExpiry.
        handler.removeCallbacks(expiryTask)
        handler.postDelayed(expiryTask, delayMs)
    }
}
