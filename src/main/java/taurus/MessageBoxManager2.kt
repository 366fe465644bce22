/*
 * Keeps the unread state of the message apps (MsgAppModel per app code) that the home badges show.
 * refresh asks the server for every code tracked so far (MessageBoxManager's default modules and
 * each code that was asked for) on the shared ThreadPool, keeps the answers and posts an
 * UnreadEvent per code, which the navigator tabs and BadgeManager listen for; start drops what was
 * kept and refreshes. MsgNotifyManager is its front.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.notification.core.model.MsgAppModel

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object MessageBoxManager2 {

    private const val TAG = "MessageBoxManager"

    private val models = ConcurrentHashMap<String, MsgAppModel>()
    private val codes = CopyOnWriteArraySet<String>(MessageBoxManager.DEFAULT_MODULES)

    fun start() {
        models.clear()
        refresh()
    }

    fun refresh() {
        val requested = codes.toList()
        ThreadPool.getInstance().getExecutor().execute { load(requested) }
    }

    fun getModel(code: String): MsgAppModel? {
        codes.add(code)
        return models[code]
    }

    fun getUnreadCount(code: String): Int {
        return getModel(code)?.unreadCount ?: 0
    }

    /**
     * Sets the kept unread count of the given codes to 0 and tells the listeners.
     */
    fun reset(resetCodes: Collection<String>) {
        for (code in resetCodes) {
            models[code]?.unreadCount = 0
            ServiceLocator2.post(UnreadEvent(code, 0))
        }
    }

    private fun load(requested: List<String>) {
        val response = MsgBoxRemoteApi.queryPlatformBadges(requested)
        if (!response.isSuccess()) {
            NotificationLogger.warn(TAG, "queryPlatformBadges failed: " + response.error?.toString())
            return
        }
        response.data?.forEach { model ->
            val code = model.msgAppCode
            if (code != null) {
                models[code] = model
                ServiceLocator2.post(UnreadEvent(code, model.unreadCount))
            }
        }
    }
}
