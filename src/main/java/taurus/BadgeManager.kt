/*
 * Keeps a per-module badge count in memory and in the "ShortcutBadger" preferences file, and sets
 * the launcher icon badge to the sum of all modules through ShortcutBadger. Each public method
 * first asks isV2Enabled and, when it is true, hands the whole call to BadgeV2Manager and returns.
 * On the legacy path, updates go through saveBadgeCount, which decides whether the badge needs
 * redrawing, and then through totalBadgeCount. Every read or write of badgeCounts happens under a
 * lock on that same map.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.taurus.config.ConfigService
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

object BadgeManager {

    private const val prefsName = "ShortcutBadger"
    private const val newBadgerConfigKey = "new_ShortcutBadger"

    /**
     * Module key to last known count. It is filled from preferences by restoreBadges and changed
     * by saveBadgeCount. Zero counts stay in the map, so they add nothing to the total.
     */
    private val badgeCounts = hashMapOf<String, Int>()
    /**
     * Null until isV2Enabled first runs. After that the chosen path stays fixed for the life of
     * the process.
     */
    private var useV2Cache: Boolean? = null


    /**
     * Reloads the stored counts at startup. On the V2 path it only initialises BadgeV2Manager,
     * which reads its own preferences file.
     */
    fun restoreBadges() {
        if (isV2Enabled()) {
            BadgeV2Manager.init()
            NotificationLogger.warn("ShortcutBadger", "current use ShortcutBadgerV2")
            return
        }

        synchronized(badgeCounts) {
            val context = AppContext2.c()
            val sharedPreferences: SharedPreferences
            // Falls back to the context itself when it has no application context.
            if (context.applicationContext == null) {
                sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            } else {
                sharedPreferences = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            }
            val all = sharedPreferences.all
            for (entry in all.entries) {
                if (entry.value is Int) {
                    badgeCounts[entry.key] = entry.value as Int
                    try {
                        // This runs inside the loop, so the badge is written once per stored Int
                        // entry with a running total. With stored {a:2, b:3}, it is set to 2 and
                        // then 5. Any Throwable is logged and the loop goes on.
                        ShortcutBadger.setBadge(context, totalBadgeCount())
                    } catch (badgeException: Throwable) {
                        badgeException.printStackTrace()
                        NotificationLogger.infoWithThrowable(
                            "ShortcutBadger",
                            "setBadge failed:",
                            badgeException
                        )
                    }
                    NotificationLogger.warn("ShortcutBadger", "setBadge : ${entry.key} count is ${entry.value}")
                }
            }
        }
    }

    fun updateBadge(context: Context, module: String, integer: Int) {
        if (isV2Enabled()) {
            BadgeV2Manager.updateBadge(context, module, integer)
            return
        }

        try {
            // A badge write happens only when saveBadgeCount reports a change. With {a:2, b:3},
            // updateBadge(b, 3) writes nothing, while updateBadge(b, 0) saves b and shows 2.
            if (saveBadgeCount(module, integer)) {
                ShortcutBadger.setBadge(context, totalBadgeCount())
            }
        } catch (badgeException: ShortcutBadgeException) {
            NotificationLogger.infoWithThrowable(
                "ShortcutBadger",
                "setBadge fail",
                badgeException
            )
        }
    }

    fun removeModuleBadge(context: Context, module: String) {
        if (isV2Enabled()) {
            BadgeV2Manager.removeModuleBadge(context, module)
            return
        }

        // The module is set to 0 rather than removed. saveBadgeCount always treats 0 as a change,
        // so the badge is always redrawn.
        MessageBoxManager.resetDefaultModules()
        updateBadge(context, module, 0)
    }

    fun clearBadges(context: Context) {
        if (isV2Enabled()) {
            BadgeV2Manager.clearBadges(context)
            return
        }

        MessageBoxManager.resetDefaultModules()

        val context = AppContext2.c()

        val sharedPreferences: SharedPreferences
        // A context whose class is named ContextImpl is used directly. Any other context is
        // swapped for its application context.
        if (context::class.simpleName == "ContextImpl") {
            sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        } else {
            sharedPreferences = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        }
        // commit writes to disk synchronously, so the stored counts are gone before the in-memory
        // map is cleared and the badge is reset to 0.
        sharedPreferences.edit().clear().commit()

        synchronized(badgeCounts) {
            badgeCounts.clear()
        }

        try {
            ShortcutBadger.setBadge(context, 0)
        } catch (badgeException: ShortcutBadgeException) {
            NotificationLogger.infoWithThrowable(
                "ShortcutBadger",
                "clearBadge fail",
                badgeException
            )
        }
    }

    /**
     * Unlike the other public methods, this one does not catch the ShortcutBadger failure. It
     * reaches the caller.
     */
    @Throws(ShortcutBadgeException::class)
    fun refreshBadge() {
        if (isV2Enabled()) {
            BadgeV2Manager.refreshBadge()
            return
        }

        NotificationLogger.warn("ShortcutBadger", "refreshBadge.")
        val context = AppContext2.c()
        ShortcutBadger.setBadge(
            context, totalBadgeCount()
        )
    }

    /**
     * Returns true when the caller should redraw the badge. Zero is always stored and reported as
     * a change, even if it was already zero. A non-zero count is stored only if it differs from
     * the cached one. The preferences write uses apply, so it finishes in the background.
     */
    private fun saveBadgeCount(key: String, count: Int): Boolean {
        synchronized(badgeCounts) {
            if (count == 0) {
                badgeCounts[key] = count
                val context = AppContext2.c()

                val sharedPreferences: SharedPreferences
                if (context::class.simpleName == "ContextImpl") {
                    sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                } else {
                    sharedPreferences = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                }

                sharedPreferences.edit()
                    .putInt(key, count)
                    .apply()

                NotificationLogger.warn("ShortcutBadger", "saveBadgeCount : $key count is $count")

                return true
            } else {
                // 如果不为0，判断上一次是否相等，不相等再去设置Badger
                val oldCount = badgeCounts[key]
                if (oldCount == null || oldCount != count) {
                    badgeCounts[key] = count
                    val context = AppContext2.c()

                    val sharedPreferences: SharedPreferences
                    if (context::class.simpleName == "ContextImpl") {
                        sharedPreferences =
                            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    } else {
                        sharedPreferences = context.applicationContext.getSharedPreferences(
                            prefsName,
                            Context.MODE_PRIVATE
                        )
                    }

                    sharedPreferences.edit()
                        .putInt(key, count)
                        .apply()

                    NotificationLogger.warn("ShortcutBadger", "saveBadgeCount : $key count is $count")

                    return true
                } else {
                    return false
                }
            }
        }
    }

    /**
     * Returns null for a module that was never stored or restored.
     */
    fun getBadgeCount(moduleKey: String): Int? {
        if (isV2Enabled()) {
            return BadgeV2Manager.getBadgeCount(moduleKey)
        }

        synchronized(badgeCounts) {
            return badgeCounts[moduleKey]
        }
    }

    /**
     * restoreBadges calls this while already holding the same monitor. JVM monitors are reentrant,
     * so this does not block.
     */
    private fun totalBadgeCount(): Int {

        synchronized(badgeCounts) {
            var total = 0
            for (entry in badgeCounts.entries) {
                total += entry.value
                NotificationLogger.warn("ShortcutBadger", "getBadge : ${entry.key} count is ${entry.value}")
            }

            return total
        }
    }

    private fun isV2Enabled(): Boolean {
        useV2Cache?.let { return it }

        val configService = ServiceLocator2.a(ConfigService::class.java)
        NotificationLogger.warn("ShortcutBadger", "configService : $configService ")

        // A missing config service gives false, which means the legacy path. If the service exists
        // but has no value for the key, the default of true selects V2.
        val newBadger = configService?.getBooleanConfig("app_config",newBadgerConfigKey, true) ?: false
        useV2Cache = newBadger
        return newBadger
    }
}
