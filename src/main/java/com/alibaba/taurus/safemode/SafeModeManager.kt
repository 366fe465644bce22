/*
 * Counts how many recent launches of the main process died before a later startup stage, and sends
 * the user to SafeModeActivity when the streak reaches a limit. enterPhase1 must run early in
 * startup and enterPhase2 once startup has gone further. Phase 1 stores "1:<time>" under
 * launch_<index> in the safe_detail_2 preferences, and phase 2 appends ",2:<time>" to that same
 * record. On a launch within one minute of the previous one, records without the phase-2 mark
 * count as crashes and are confirmed against recent files in the crash directory. Three such
 * crashes lead to level 1 and ten to level 2. The switch, the entered state and the cached config
 * live in this object's fields for the life of the process.
 */
package com.alibaba.taurus.safemode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.io.File
import java.io.Serializable
import kotlin.system.exitProcess
import taurus.AppContext2
import taurus.ConfigUtils
import taurus.LogUploadTrigger
import taurus.MainThreadHandler
import taurus.ServiceLocator2
import taurus.TaurusLog3
import taurus.TraceLogger2

/**
 * 安全模式管理器
 * 
 * 用于检测应用是否经历连续崩溃，并在达到阈值时进入安全模式.
 * */
object SafeModeManager {

    private const val TAG = "SafeModeManager"
    /**
     * This preference file holds the launch index, the per-launch records and the level-1 flag, so
     * clearing it wipes all three.
     */
    const val SP_NAME_DETAIL = "safe_detail_2"

    const val EXTRA_SAFE_MODEL = "safe_model"
    const val SAFE_FLAG_FILE = "safe_flag"

    private const val KEY_INDEX = "index"
    private const val LAUNCH_KEY_PREFIX = "launch_"
    private const val KEY_ENTER_SAFE_MODE = "enter_safe_mode"
    private const val KEY_ENABLE_SAFE_MODE = "enable_safe_mode_2"

    /**
     * The level numbers are the keys of CRASH_LIMITS, which maps level 1 to 3 and level 2 to 10;
     * the same 10 also bounds how many launch records saveLaunchTime keeps.
     */
    private const val LEVEL_1 = 1; private const val LEVEL_2 = 2
    // 崩溃次数阈值（一级安全模式/二级安全模式）
    private val CRASH_LIMITS = mapOf(
        LEVEL_1 to 3,
        LEVEL_2 to 10
    )

    /**
     * Holds the raw string read from config_sp; once it is non-empty it is reused for the rest of
     * the process, so later config changes are not seen.
     */
    private var enableSafeModeCache: String? = null
    /**
     * Set only by enterPhase1; while true, enterPhase2 leaves the record unmarked and
     * isSafeModeActive can report true.
     */
    private var isSafeModeEntered: Boolean = false

    // 是否启用安全模式
    private var isSafeModeEnabled = AppContext2.isSafeModeEnabledByDefault()

    /**
     * 启动第一阶段
     *
     * 通过 SAFE_FLAG_FILE 的修改时间判断两次启动的间隔：
     * 间隔小于1分钟时检查是否需要进入安全模式，否则记录本次启动。
     * SAFE_FLAG_FILE 不存在时创建该文件，并从第 1 次启动重新记录。
     * */
    fun enterPhase1(context: Context) {
        // Only processes whose name has no ':' take part, so secondary processes neither record
        // launches nor trigger safe mode.
        if (AppContext2.getCurrentProcessName().contains(":")) return
        
        // 检查安全模式是否启用
        isSafeModeEnabled = readSafeModeConfig(context)
        // When the switch is off, the streak is still read, but saveLaunchTime writes nothing and
        // checkSafeModeCondition stops before entering any level.
        if (!isSafeModeEnabled) {
            TaurusLog3.logError(TAG, "enterPhase1: safe_mode closed!")
        }
        
        // The modification time of this file stores when the previous launch passed phase 1.
        val flagFile = File(context.filesDir, SAFE_FLAG_FILE)
        if (flagFile.exists()) {
            TaurusLog3.logError(TAG,"enterPhase1: currentTime: ${System.currentTimeMillis()}, lastModifyTime: ${flagFile.lastModified()}")
            // 常规启动，续跑
            val sp = context.getSharedPreferences(SP_NAME_DETAIL, Context.MODE_PRIVATE)
            // The stored index belongs to the previous launch, whose record is the newest one
            // checked; this launch is saved at index + 1.
            val newLaunchIndex = sp.getInt(KEY_INDEX, 1)
            val lastRunningTimestamp = flagFile.lastModified()
            // The timestamp is refreshed before the check, so each launch measures its gap from
            // the launch just before it.
            flagFile.setLastModified(System.currentTimeMillis())
            // Example: a previous launch at t and this one at t+40 s gives 40000 ms, which is
            // under 60000, so the streak is checked; a 61 s gap skips the check and only records
            // the launch.
            if (System.currentTimeMillis() - lastRunningTimestamp < 60 * 1000) {
                // 检测是否需要进入安全模式
                isSafeModeEntered = checkSafeModeCondition(context, newLaunchIndex, sp)
                // Returning here leaves the index unchanged, so the launch that enters safe mode
                // adds no record of its own.
                if (isSafeModeEntered) {
                    // 已进入安全模式，不再记录本次启动
                    return
                } else {
                    saveLaunchTime(sp, newLaunchIndex + 1, false)
                }
            } else {
                // 距上次启动超过1分钟
                saveLaunchTime(sp, newLaunchIndex + 1, false)
            }
        } else {
            // This covers a first launch or a removed flag file: the index restarts at 1, which
            // makes saveLaunchTime clear all older records.
            flagFile.createNewFile()
            // 标记文件不存在，从第一次启动开始记录
            val sp = context.getSharedPreferences(SP_NAME_DETAIL, Context.MODE_PRIVATE)
            saveLaunchTime(sp, 1, true)
        }
    }

    /**
     * 检查安全模式条件：判断是否需要触发安全模式及进入哪个级别。
     *
     * @return 是否已进入安全模式
     */
    private fun checkSafeModeCondition(
        context: Context,
        currentLaunch: Int,
        sp: SharedPreferences
    ): Boolean {
        // The flag is written when level 1 is entered and removed when fewer than 3 crashes are
        // counted with it set, so it decides whether the window is 3 or 10 records.
        val hasEnteredLevel1 = sp.getBoolean(KEY_ENTER_SAFE_MODE, false)
        val targetLevel = if (hasEnteredLevel1) LEVEL_2 else LEVEL_1
        // Both levels are in CRASH_LIMITS, so the fallback of 3 is not reached.
        val crashThreshold = CRASH_LIMITS[targetLevel] ?: 3

        // 读取最近 crashThreshold 次的启动记录
        val launchKeys = ArrayList<String?>(crashThreshold)
        // Reads backwards from the newest record: with currentLaunch 5 and threshold 3, the keys
        // are launch_5, launch_4 and launch_3; indexes below 1 and trimmed records come back as
        // empty strings.
        for (i in 0 until crashThreshold) {
            val key = LAUNCH_KEY_PREFIX + (currentLaunch - i)
            launchKeys.add(sp.getString(key, ""))
        }

        // 统计连续崩溃次数
        val consecutiveCrashes = calculateConsecutiveCrashes(launchKeys)

        // 没有连续崩溃，清空启动记录
        if (consecutiveCrashes == 0) {
            // Zero means the newest non-empty record holds a phase-2 mark or only empty slots were
            // read, so the whole history is wiped and counting starts over.
            clearAllLaunchRecords(sp)
            return false
        }

        // 检查崩溃目录中是否有对应的近期崩溃记录
        if (!hasCrashHappened(consecutiveCrashes)) {
            // Records alone are not enough: without enough recent crash files they are treated as
            // stale and wiped as well.
            clearAllLaunchRecords(sp)
            return false
        }

        // 安全模式总开关
        if (!isSafeModeEnabled) {
            // With the switch off, the records are kept and no level is entered.
            TaurusLog3.logDebug(TAG, "safe_mode closed: $consecutiveCrashes")
            return false
        }

        // 判断是否需要进入安全模式
        return when {
            // 1. 尚未进入一级安全模式，达到 3 次崩溃
            !hasEnteredLevel1 && consecutiveCrashes == CRASH_LIMITS[LEVEL_1]!! -> {
                // commit writes the flag synchronously before enterSafeModeLevel1 ends the
                // process.
                sp.edit().putBoolean(KEY_ENTER_SAFE_MODE, true).commit()
                enterSafeModeLevel1(context, consecutiveCrashes)
                true
            }

            // 2. 已进入过一级安全模式，连续崩溃次数少于 3 次
            hasEnteredLevel1 && consecutiveCrashes < CRASH_LIMITS[LEVEL_1]!! -> {
                // With the flag already set and fewer than 3 counted, the flag is removed and startup
                // continues, so the next check goes back to the 3-record window.
                sp.edit().remove(KEY_ENTER_SAFE_MODE).commit() // 移除标记
                false
            }
            // 3. 连续崩溃 10 次，进入二级安全模式
            consecutiveCrashes == CRASH_LIMITS[LEVEL_2]!! -> {
                // This case is reached only with the flag set, because without it only 3 records
                // are read and the count cannot exceed 3.
                enterSafeModeLevel2(context, consecutiveCrashes)
                true
            }

            // 其他情况，当前连续崩溃次数小于阈值
            else -> false
        }
    }

    /**
     * 保存启动记录到共享偏好设置
     *
     * - 第一次启动时，清空启动记录
     * - 启动次数超过阈值，只保留最新的 10 条记录
     *
     * @param sp SharedPreferences 实例
     * @param newLaunchIndex 当前启动次数的索引
     * @param delay 是否延迟提交
     */
    private fun saveLaunchTime(
        sp: SharedPreferences,
        newLaunchIndex: Int,
        delay: Boolean
    ) {
        // With the switch off, neither the record nor the new index is stored, so the index stays
        // where it was.
        if (!isSafeModeEnabled) {
            TaurusLog3.logError(TAG,"saveLaunchTime: safe_mode closed!")
            return
        }

        val editor = sp.edit()
        // 第一次启动，清理所有之前的启动记录
        if (newLaunchIndex == 1) {
            // Clearing also drops the level-1 flag and the old index, before the new values are
            // put in the same edit.
            editor.clear()
        }
        // 如果启动次数超过阈值，清理旧的启动记录，只保留最新的 10 条
        else if (newLaunchIndex > CRASH_LIMITS[LEVEL_2]!!) { // 只处理超过阈值的启动次数
            val deleteCount = newLaunchIndex - CRASH_LIMITS[LEVEL_2]!! // 超过阈值的部分

            // Example: newLaunchIndex 12 gives deleteCount 2, which removes launch_1 and launch_2
            // and keeps launch_3 to launch_12; removing keys that are already gone has no effect.
            for (i in 1..deleteCount) {
                // 删除最早的记录，按顺序
                editor.remove(LAUNCH_KEY_PREFIX + i)
            }
        }
        // 保存当前启动的记录
        if (delay) {
            // apply is used for the first launch and commit otherwise; a record holding only the
            // "1:" part counts as a crash if phase 2 never appends to it.
            editor.putInt(KEY_INDEX, newLaunchIndex)
                .putString(LAUNCH_KEY_PREFIX + newLaunchIndex, "1:${System.currentTimeMillis()}")
                .apply()
        } else {
            editor.putInt(KEY_INDEX, newLaunchIndex)
                .putString(LAUNCH_KEY_PREFIX + newLaunchIndex, "1:${System.currentTimeMillis()}")
                .commit()
        }
    }

    /**
     * 启动第二阶段
     *
     * 在当前启动记录后追加 `,2:时间戳` 标记，表示本次启动已执行到第二阶段，
     * 带有该标记的记录不计入连续崩溃次数。
     */
    fun enterPhase2(context: Context) {
        if (AppContext2.getCurrentProcessName().contains(":")) return
        if (!isSafeModeEnabled) {
            TaurusLog3.logError(TAG,"enterPhase2: safe_mode closed!")
            return
        }
        // The launch that entered safe mode is not marked, so it does not end the streak.
        if (isSafeModeEntered) return
        TaurusLog3.logError(TAG,"enterPhase2: currentTime: ${System.currentTimeMillis()}")

        val sp = context.getSharedPreferences(SP_NAME_DETAIL, Context.MODE_PRIVATE)
        val newLaunchIndex = sp.getInt(KEY_INDEX, 1)
        // With no stored record, this gives ",2:<time>", which still splits into two parts and so
        // still ends a streak.
        val mark2TimeStamp =
            sp.getString(LAUNCH_KEY_PREFIX + newLaunchIndex, "") + ",2:" + System.currentTimeMillis()
        sp.edit()
            .putString(LAUNCH_KEY_PREFIX + newLaunchIndex, mark2TimeStamp)
            .apply()
    }

    /**
     * 读取安全模式配置：从 SharedPreferences 中读取是否启用安全模式的配置。
     *
     * @return 是否启用安全模式
     */
    private fun readSafeModeConfig(context: Context): Boolean {
        // An empty cache triggers a fresh read, so an empty stored value is read again on every
        // call.
        if (!enableSafeModeCache.isNullOrEmpty()) return enableSafeModeCache == "true"

        val key = ConfigUtils.buildKey("app", "app_config", KEY_ENABLE_SAFE_MODE)
        // The default is the current isSafeModeEnabled as text, so with no stored value the
        // earlier setting is kept; any value other than exactly "true" turns safe mode off.
        enableSafeModeCache = context.getSharedPreferences("config_sp", Context.MODE_PRIVATE).getString(key, "$isSafeModeEnabled")
        return enableSafeModeCache == "true"
    }

    /**
     * 检查崩溃目录中最近 consecutiveCrashes * 30 秒内的崩溃文件数是否达到连续崩溃次数.
     *
     * @param consecutiveCrashes 崩溃次数
     * @return 是否确实发生了崩溃
     */
    private fun hasCrashHappened(consecutiveCrashes: Int): Boolean {
        TaurusLog3.logInfo(TAG, "isCrashHasHappened, continuousCrashCount: $consecutiveCrashes")
        val crashDir = File(AppContext2.getApplication()?.getExternalFilesDir("")?.path + "/crash")
        if (crashDir.exists()) {
            TaurusLog3.logInfo(TAG, "isCrashHasHappened, before filter: " + (crashDir.listFiles()?.size ?: 0))
            val crashList = crashDir.listFiles()?.filter {
                // Only regular files changed within consecutiveCrashes × 30 s count; for 3 crashes
                // the window is 90000 ms.
                it.isFile && System.currentTimeMillis() - it.lastModified() < consecutiveCrashes * 30 * 1000
            }
            TaurusLog3.logInfo(TAG, "isCrashHasHappened, after filter: " + (crashList?.size ?: 0))
            // Example: 3 counted crashes need at least 3 such files; a directory that cannot be
            // listed gives 0 and therefore false.
            return (crashList?.size ?: 0) >= consecutiveCrashes
        }
        return false
    }

    /**
     * 清理所有的启动记录。
     *
     * @param sp SharedPreferences 实例
     */
    private fun clearAllLaunchRecords(sp: SharedPreferences) {
        // Clears the whole file asynchronously, including the index and the level-1 flag.
        sp.edit().clear().apply()
    }

    /**
     * 统计连续崩溃次数：根据启动记录判断连续崩溃的次数.
     *
     * @param launchKeys 启动记录
     * @return 连续崩溃的次数
     */
    private fun calculateConsecutiveCrashes(launchKeys: ArrayList<String?>): Int {
        var consecutiveCrashes = 0
        for (value in launchKeys) {
            // Empty slots, such as indexes before the first record, are skipped and neither add to
            // nor end the streak.
            if (value.isNullOrEmpty()) {
                continue
            }
            // A phase-1-only record "1:<time>" has one part; a record with ",2:<time>" appended
            // has two or more.
            val tags = value.split(",").size
            when {
                tags == 1 -> {
                    consecutiveCrashes++
                    scheduleRecordContext(consecutiveCrashes, launchKeys)
                }
                tags >= 2 -> {
                    // Meeting a marked record ends the streak, so only the unmarked records newer
                    // than it are counted.
                    break
                }
            }
        }
        return consecutiveCrashes
    }

    /**
     * 延时记录崩溃上下文
     */
    private fun scheduleRecordContext(count: Int, launchKeys: ArrayList<String?>) {
        // Each count from 2 upward posts its own report, so a streak of 3 posts two; each posted
        // block runs 60 s later and holds the same launchKeys list.
        if (count >= 2) {
            MainThreadHandler.getHandler().postDelayed({
                recordLaunchContext(launchKeys, count)
            }, 60000)
        }
    }

    /**
     * 延时记录崩溃上下文
     *
     * App 连续出现崩溃了，需要记录上下文
     *
     * @param crashCount 崩溃次数
     */
    private fun recordLaunchContext(launchDetailList: ArrayList<String?>, crashCount: Int) {
        TaurusLog3.logError(TAG, "will enter safe mode, record current context: $launchDetailList")
        TraceLogger2.logEventWithSub("App", "SafeMode", crashCount.toString(), launchDetailList.toString())
        // The upload runs only if ServiceLocator2 returns a LogUploadTrigger.
        ServiceLocator2.getService(LogUploadTrigger::class.java)?.upload()
    }

    /**
     * 进入安全模式
     *
     * @param context 上下文
     * @param crashCount 崩溃次数
     */
    private fun enterSafeModeLevel1(context: Context, crashCount: Int) {
        TaurusLog3.logDebug(TAG, "enterPhase1: crash $crashCount times")
        val intent = Intent(context, SafeModeActivity::class.java)
        // 如果不是在 Activity 中调用，添加 FLAG_ACTIVITY_NEW_TASK 标志
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The level is sent as a Serializable extra that SafeModeActivity casts back to choose its
        // cleanup.
        intent.putExtra(EXTRA_SAFE_MODEL, SafeModeLevel(LEVEL_1))
        // The start request is issued first, and the exit with status 1 is posted so it runs after
        // the current main-thread message.
        context.startActivity(intent)

        // 通过主线程消息退出当前进程
        MainThreadHandler.getHandler().post { exitProcessPhase1() }
    }

    private fun exitProcessPhase1() {
        exitProcess(1)
    }

    /**
     * 进入安全模式
     *
     * @param context 上下文
     * @param crashCount 崩溃次数
     */
    private fun enterSafeModeLevel2(context: Context, crashCount: Int) {
        TaurusLog3.logError(TAG, "enterPhase1: crash $crashCount times")
        val intent = Intent(context, SafeModeActivity::class.java)
        // 如果不是在 Activity 中调用，添加 FLAG_ACTIVITY_NEW_TASK 标志
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra(EXTRA_SAFE_MODEL, SafeModeLevel(LEVEL_2))
        // This follows the same sequence as level 1 but writes no preference flag;
        // SafeModeActivity clears all user data for level 2.
        context.startActivity(intent)

        // 通过主线程消息退出当前进程
        MainThreadHandler.getHandler().post { exitProcessPhase2() }
    }

    private fun exitProcessPhase2() {
        exitProcess(1)
    }

    /**
     * 获取安全模式状态：已进入安全模式，或当前进程名以 safemode 开头。
     *
     * @return 是否处于安全模式
     */
    fun isSafeModeActive(): Boolean {
        // True only when the switch is on and either this process entered safe mode in enterPhase1
        // or its name starts with "safemode".
        return isSafeModeEnabled && (isSafeModeEntered || AppContext2.getCurrentProcessName().startsWith("safemode"))
    }

    /**
     * 获取安全模式是否启用
     *
     * @return 是否启用安全模式
     */
    fun checkSafeModeEnabled(context: Context): Boolean {
        // Uses the same cache as enterPhase1, so after the first non-empty read the result does
        // not change in this process.
        return readSafeModeConfig(context)
    }
    /**
     * Serializable so that it can travel as the intent extra read by SafeModeActivity.
     */
    class SafeModeLevel(val level: Int) : Serializable
}
