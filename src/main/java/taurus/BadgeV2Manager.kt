/*
 * Second badge implementation. It keeps per-module counts in a ConcurrentHashMap, saves them to
 * the "ShortcutBadgerV2" preferences file, and writes the launcher badge only from a debounced
 * task on the main thread. Updates change the map and preferences right away. The badge itself is
 * written once, 500 ms after the last scheduled change, using the sum of all modules. init has to
 * run first, because it creates the handler that scheduling and clearing depend on.
 */
package taurus

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import me.leolin.shortcutbadger.ShortcutBadger

object BadgeV2Manager {

    private const val prefsName = "ShortcutBadgerV2"
    private const val refreshDelayMs = 500L

    private val badgeCounts = ConcurrentHashMap<String, Int>()
    /**
     * Created in init. Calling updateBadge with a change, refreshBadge or clearBadges before init
     * throws, because the property is not yet initialised.
     */
    private lateinit var handler: Handler

    /**
     * Each stored Int entry schedules an update, but the debounce turns these into one badge write
     * with the full total.
     */
    fun init() {
        ShortcutBadger.setBadgeEnabled(true)

        val context = AppContext2.c()
        val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        handler = Handler(Looper.getMainLooper())
        prefs?.all?.entries?.forEach { (key, value) ->
            if (value is Int) {
                badgeCounts[key] = value
                scheduleBadgeUpdate()
                NotificationLogger.warn("ShortcutBadgerV2", "init setBadge : $key count is $value")
            }
        }
    }

    /**
     * 更新指定模块角标
     * - 若传入 null 或数值未变，跳过
     * - 若变更则更新并安排异步刷新
     */
    fun updateBadge(context: Context, module: String, countNullable: Int? = null) {
        // A module that has no entry counts as 0. So updateBadge(x, 0) on an unknown module is
        // skipped and nothing is stored. With {a:2}, updateBadge(a, 5) stores 5 and schedules a
        // redraw.
        val old = valueOrDefault(badgeCounts[module], 0)

        if (countNullable != null && old != valueOrDefault(countNullable, 0)) {
            NotificationLogger.warn("ShortcutBadgerV2", "updateNotificationCount: $module: $countNullable")

            badgeCounts[module] = countNullable
            saveBadgeCount(module, countNullable)

            scheduleBadgeUpdate()
        } else {
            NotificationLogger.warn("ShortcutBadgerV2", "module: " + module + "  " + countNullable + "  skip")
        }
    }

    fun valueOrDefault(value: Int?, default: Int): Int = value ?: default

    fun removeModuleBadge(context: Context, module: String) {
        MessageBoxManager.resetDefaultModules()

        // 复用 updateBadge 触发延迟刷新
        updateBadge(context, module, 0)
    }

    fun clearBadges(context: Context) {
        MessageBoxManager.resetDefaultModules()
        // 立即移除 Runnable，避免误刷新
        handler.removeCallbacks(refreshTask)

        val context = AppContext2.c()
        val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs?.edit()?.apply {
            clear()
            apply()
        }

        badgeCounts.clear()

        // The reset to 0 happens right away. The pending refresh was cancelled above, so no queued
        // task can write an old total afterwards.
        ShortcutBadger
            .with(context)
            .count(0)
    }

    /**
     * 外部主动触发刷新
     */
    fun refreshBadge() {
        NotificationLogger.warn("ShortcutBadgerV2", "refreshBadge.")
        scheduleBadgeUpdate()
    }

    /**
     * 安排一次延迟刷新（重复调用只会保留最后一次）
     */
    private fun scheduleBadgeUpdate() {
        // Removing before posting resets the timer. If three updates arrive 100 ms apart, one
        // write happens 500 ms after the third.
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, refreshDelayMs)
    }

    /**
     * 异步刷新 ShortcutBadger 总计角标数
     */
    private val refreshTask = Runnable {
        // Reads the map when the task runs, not when it was scheduled, so it picks up every change
        // made in between.
        val total = badgeCounts.sumBadgeCounts()

        ShortcutBadger
            .with(AppContext2.c())
            .count(total)
    }

    private fun saveBadgeCount(key: String, count: Int) {
        badgeCounts[key] = count
        val context = AppContext2.c()
        val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs?.edit()?.putInt(key, count)?.apply()
        NotificationLogger.warn("ShortcutBadgerV2", "saveBadgeCount : $key count is $count")
    }

    fun getBadgeCount(key: String): Int? = badgeCounts[key]

    /**
     * 计算当前所有模块角标总和
     */
    private fun ConcurrentHashMap<String, Int>.sumBadgeCounts(): Int {
        // An empty map gives 0, which clears the badge.
        if (isEmpty()) {
            NotificationLogger.warn("ShortcutBadgerV2", "getBadge : all is empty")
            return 0
        }

        var total = 0
        val logBuilder = StringBuilder()
        entries.forEach { (key, value) ->
            total += value
            logBuilder.append("$key : $value  ; ")
        }
        NotificationLogger.warn("ShortcutBadgerV2", "getBadge : $logBuilder")
        return total
    }
}
