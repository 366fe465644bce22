/*
 * Keeps one layout mode per priority level, each stamped with the elapsed realtime at which it was
 * set, and resolves which mode is in effect. Writes to the Self level are also saved to SP. When
 * speakerCapable is true they are saved as a single layout-mode id; otherwise they are saved as
 * the speaker flag plus the grid-mode pair. getValue seeds the Self entry from SP whenever it is
 * missing, and getEffectiveEntry relies on that. Listeners are notified only when the effective
 * mode changes.
 */
package taurus

import android.os.SystemClock
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.setting.data.item.PageLayoutModeSettingPrior

/**
 * [LayoutModeSetting]持有的布局模式存储, 按优先级计算生效的布局模式.
 * @param session 所属会议会话.
 * @param notifier 通知其他Listener的方法.
 */
internal class LayoutModeStore(
        private val session: IConfSession,
        private val notifier: ((SettingChangeListener) -> Unit) -> Unit
) : Setting<LayoutMode>() {
    /**
     * Fixed at construction. It selects which SP keys Self writes and reads use.
     */
    private val speakerCapable = GrayUtils.isRefactorDisplay(session)

    /**
     * The Long is the SystemClock.elapsedRealtime value at set time. It is used to rank the
     * Temporary entry against the Self entry.
     */
    private val modeEntries = mutableMapOf<PageLayoutModeSettingPrior, Pair<LayoutMode, Long>>()

    override fun setValue(value: LayoutMode) {
        setPriorMode(PageLayoutModeSettingPrior.Self, value)
    }

    fun setPriorMode(prior: PageLayoutModeSettingPrior, mode: LayoutMode?) {
        if ((mode as Any?) == modeEntries[prior]) return
        // Only the Self level is written to SP; the other levels live only in this map.
        if (prior == PageLayoutModeSettingPrior.Self) {
            if (speakerCapable) {
                if (mode != null) {
                    SP.putInt(LayoutSettingKeys.LAYOUT_MODE_KEY, mode.layoutModeId)
                } else {
                    SP.remove(LayoutSettingKeys.LAYOUT_MODE_KEY)
                }
            } else {
                // In this branch, a null mode or any mode not listed below writes nothing to SP.
                when (mode) {
                    LayoutMode.FourGrid -> {
                        SP.putBoolean(LayoutSettingKeys.SPEAKER_MODE_KEY, false)
                        SP.putInt(LayoutSettingKeys.DEFAULT_GRID_MODE_KEY, LayoutSettingKeys.GRID_MODE_FOUR_VALUE)
                    }

                    LayoutMode.NineGrid -> {
                        SP.putBoolean(LayoutSettingKeys.SPEAKER_MODE_KEY, false)
                        SP.putInt(LayoutSettingKeys.DEFAULT_GRID_MODE_KEY, LayoutSettingKeys.GRID_MODE_NINE_VALUE)
                    }

                    // Speaker leaves DEFAULT_GRID_MODE_KEY untouched, so the last chosen grid
                    // count stays stored.
                    LayoutMode.Speaker -> {
                        SP.putBoolean(LayoutSettingKeys.SPEAKER_MODE_KEY, true)
                    }

                    else -> {
                    }
                }
            }
        }
        if (mode == null) {
            modeEntries.remove(prior)
        } else {
            // Re-setting a level refreshes its timestamp, so a newly set Self entry can outrank an
            // older Temporary entry.
            modeEntries[prior] = mode to SystemClock.elapsedRealtime()
        }
        DebugLog2.log(LayoutSettingKeys.LOG_TAG, "layout setting: ${modeEntries.entries.joinToString(",") { "${it.key}:${it.value.first}:${it.value.second}" }}")

        // 生效值变化时才通知
        val valueCache = getValue()
        // Recomputes the effective mode. If Self was just removed, getValue reseeds it from SP, so
        // Self is present again afterwards.
        val value = getValue(LayoutMode.FourGrid)
        setValueInternal(value)
        if (valueCache != value) {
            notifier {
                it.onSettingChanged(TeleSettingKey.PageLayoutMode, getValue())
            }
        }
    }

    /**
     * Example: Self set at t=100 and Temporary at t=200 gives Temporary. Setting Self again at
     * t=300 makes Self win. A Force entry wins in every case.
     */
    override fun getValue(defValue: LayoutMode): LayoutMode {
        if (modeEntries[PageLayoutModeSettingPrior.Self] == null) {
            // When the id lookup yields null, the speaker flag and grid keys read by defaultMode
            // decide the mode.
            val mode = if (speakerCapable) {
                LayoutMode.fromId(SP.getInt(LayoutSettingKeys.LAYOUT_MODE_KEY, -1)) ?: defaultMode()
            } else {
                defaultMode()
            }
            modeEntries[PageLayoutModeSettingPrior.Self] = mode to SystemClock.elapsedRealtime()
        }
        return getEffectiveEntry().first
    }

    /**
     * The speaker flag defaults to true, so empty SP yields Speaker. With the flag false, a grid
     * value of 1 yields NineGrid and any other value yields FourGrid.
     */
    private fun defaultMode(): LayoutMode {
        val layoutMode = when {
            SP.getBoolean(LayoutSettingKeys.SPEAKER_MODE_KEY, true) -> {
                LayoutMode.Speaker
            }

            SP.getInt(LayoutSettingKeys.DEFAULT_GRID_MODE_KEY, LayoutSettingKeys.GRID_MODE_FOUR_VALUE) == LayoutSettingKeys.GRID_MODE_NINE_VALUE -> {
                LayoutMode.NineGrid
            }

            else -> {
                LayoutMode.FourGrid
            }
        }
        return layoutMode
    }

    /**
     * 获取当前生效的 Layout Mode 设置项
     * 强制控制优先返回, 否则返回时间戳最大的一条
     */
    private fun getEffectiveEntry(): Pair<LayoutMode, Long> {
        // Force wins outright. Temporary wins only if it was set strictly later than Self, so
        // equal timestamps favour Self. Otherwise Self wins. The !! needs the Self entry that
        // getValue seeds first.
        return modeEntries[PageLayoutModeSettingPrior.Force]
                ?: modeEntries[PageLayoutModeSettingPrior.Temporary]?.takeIf { entry ->
                    val selfEntry = modeEntries[PageLayoutModeSettingPrior.Self]!!
                    entry.second > selfEntry.second
                } ?: modeEntries[PageLayoutModeSettingPrior.Self]!!
    }
}
