/*
 * Count-limited strategy that also blocks once the session attribute named by the constructor key
 * is TRUE. The key passed to each call only feeds the persistent count.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * Limit to show one time in a conference session.
 *
 * @param maxCount 每种key在所有场景下最多展示的次数
 */
class SessionFlagShowStrategy(maxCount: Int = 1, private val key: String, private val session: IConfSession?) : CountShowStrategy(maxCount) {
    override fun shouldShow(key: String?): Boolean {
        val flagged = session?.statistics?.getAttribute(this.key)
        return if (flagged == java.lang.Boolean.TRUE) {
            false
        } else super.shouldShow(key)
    }

    override fun recordShown(key: String?) {
        val vk = session?.statistics?.getAttribute(this.key)
        // Only the first recording in a session reaches the count, so repeated shows in one
        // session count once.
        if (vk == null) {
            session?.statistics?.setAttribute(this.key, true)
            super.recordShown(key)
        }
    }
}
