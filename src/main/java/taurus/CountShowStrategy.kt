/*
 * Limits how often a guide appears. With a key, the shown count and a stop flag persist in
 * PreferenceStore. With an empty key, an in-memory counter on this instance is used instead.
 * Dismissing a key stops it permanently.
 */
package taurus

import android.text.TextUtils

/**
 * 通过维护一个状态来控制新人引导的展示次数。
 * 只要标记关闭过一次，以后就不再展示。
 *
 * @param maxCount 每种key在所有场景下最多展示的次数
 */
open class CountShowStrategy @JvmOverloads constructor(private val maxCount: Int = 1) : ShowStrategy {
    private var done = false
    private var count = 0

    override fun shouldShow(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return !done
        }
        val stop = PreferenceStore.getBoolean(key, false)
        return !stop
    }

    override fun markDismissed(key: String?) {
        if (TextUtils.isEmpty(key)) {
            done = true
            return
        }
        PreferenceStore.putBoolean(key, true)
    }

    override fun recordShown(key: String?) {
        if (TextUtils.isEmpty(key)) {
            count++
            if (count >= maxCount) {
                done = true
            }
            return
        }
        // Example: with maxCount 2, the first call stores a shown count of 1, and the second call
        // sets the stop flag instead of storing 2.
        var shownCount = PreferenceStore.getInt("${key}_shown", 0)
        shownCount++
        if (shownCount >= maxCount) {
            // 超过后自动移除
            PreferenceStore.putBoolean(key, true)
        } else {
            // 更新用户显示过的次数
            PreferenceStore.putInt("${key}_shown", shownCount)
        }
    }
}
