/*
 * Forwards badge and message-box requests to MessageBoxManager2 and BadgeManager. It marks an
 * app's messages read by sending MsgBoxRemoteApi.readAllMessages on the shared ThreadPool
 * executor, off the caller's thread.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.notification.core.model.MsgAppModel

object MsgNotifyManager {

    fun clearAll() {
        MessageBoxManager2.start()
        BadgeManager.restoreBadges()
    }

    fun resetAllBadges(msgAppCodes: List<String>) {
        MessageBoxManager2.refresh()
    }

    fun findMsgApp(code: String?): MsgAppModel? {
        // TextUtils.isEmpty treats null and "" alike, so the !! only runs on a non-empty code.
        return if (TextUtils.isEmpty(code)) null else MessageBoxManager2.getModel(code!!)
    }

    fun clearBadges() {
        MessageBoxManager2.refresh()
    }

    fun getUnreadCount(msgAppCode: String): Int {
        return MessageBoxManager2.getUnreadCount(msgAppCode)
    }

    fun readAllInBackground(msgAppCode: String) {
        ThreadPool.getInstance().getExecutor().execute(ReadAllTask(msgAppCode))
    }

    private class ReadAllTask(private val msgAppCode: String) : Runnable {
        override fun run() {
            MsgBoxRemoteApi.readAllMessages(msgAppCode)
        }
    }
}
