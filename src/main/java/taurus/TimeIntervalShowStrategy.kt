/*
 * Allows a guide again only after interval milliseconds have passed since its last recorded show.
 * Timestamps are stored per key and local user id.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 间隔固定时间展示一次。
 *
 * @param interval 展示的最小时间间隔，单位：毫秒(ms)
 */
class TimeIntervalShowStrategy(private val interval: Long, private val session: IConfSession?) : CountShowStrategy(1) {
    override fun shouldShow(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return super.shouldShow(key)
        }
        val now = System.currentTimeMillis()
        // Example: with an interval of 86400000 and a last show 90000000 ms ago, this returns
        // true. A missing timestamp reads as 0, so it also passes.
        return now - PreferenceStore.getLong("${key}_${session?.localUserId}_last_show", 0L) > interval
    }

    override fun recordShown(key: String?) {
        if (TextUtils.isEmpty(key)) {
            super.recordShown(key)
            return
        }
        PreferenceStore.putLong("${key}_${session?.localUserId}_last_show", System.currentTimeMillis())
    }

    override fun markDismissed(key: String?) {
        if (TextUtils.isEmpty(key)) {
            super.markDismissed(key)
            return
        }
        // Storing Long.MAX_VALUE makes now minus it negative, so shouldShow never passes again for
        // this key and user.
        PreferenceStore.putLong("${key}_${session?.localUserId}_last_show", Long.MAX_VALUE)
    }
}
