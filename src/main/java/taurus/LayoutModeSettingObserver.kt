/*
 * Reacts to a page layout change by switching the display mode of the current conference session,
 * then shows a subtitle that names the new layout. For sessions whose config carries the refactor
 * gray flag, the display mode step is skipped and only the subtitle is shown. The speaker layout
 * chooses between one-to-one and gallery views from the member count, and an active presentation
 * counts as one extra member.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.moziapp.extra.DisplayModeManager.DisplayMode
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.doraemon.Doraemon

/**
 * 会议内布局模式
 */
class LayoutModeSettingObserver : ConfSettingObserver {
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.PageLayoutMode && value is LayoutMode) {
            val session = ConfEngine.getInstance().getCurrentSession()
            // A null session, or a property that is missing or not exactly true, counts as not
            // refactored.
            val isRefactorSession = session?.sessionConfig?.getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE) == true

            if (!isRefactorSession) {
                // Returning here also skips the subtitle, so no hint appears when there is no
                // current session.
                if (session == null) {
                    return
                }
                // 更新页面布局模式
                when (value) {
                    LayoutMode.FourGrid, LayoutMode.NineGrid -> {
                        DisplayModeManager.getInstance(session)?.setDisplayMode(DisplayMode.Pager)
                    }
                    LayoutMode.Speaker -> {
                        // pickDisplayMode looks up the current session again rather than reusing
                        // this one.
                        DisplayModeManager.getInstance(session)?.setDisplayMode(pickDisplayMode())
                    }
                    LayoutMode.Pip -> {
                        // 画中画模式
                        DisplayModeManager.getInstance(session)?.refreshDisplayMode()
                    }
                    else -> {
                        // 未知的页面布局模式
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            throw NotImplementedError()
                        }
                    }
                }
            }

            // 提示用户布局已发生变化
            when (value) {
                LayoutMode.FourGrid -> {
                    ConfToast.getInstance().setSubtitle(ResUtils.getString(StringIds.dt_mozi_grid_mode_four_switched_hint))
                }
                LayoutMode.NineGrid -> {
                    ConfToast.getInstance().setSubtitle(ResUtils.getString(StringIds.dt_mozi_grid_mode_nine_switched_hint))
                }
                LayoutMode.Speaker -> {
                    ConfToast.getInstance().setSubtitle(ResUtils.getString(StringIds.dt_switched_to_speaker_mode_hint))
                }
                LayoutMode.Pip -> {
                    ConfToast.getInstance().setSubtitle(ResUtils.getString(StringIds.dt_switched_to_pip_layout_hint))
                }
                else -> {
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        throw NotImplementedError()
                    }
                }
            }
        }
    }

    private fun pickDisplayMode(): DisplayMode {
        val session = ConfEngine.getInstance().getCurrentSession() ?: return DisplayMode.OneToOne

        // The flag chooses the helper's total count over filtering the session's member list.
        val memberCount = if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            ConfMemberUtils2.getTotalMemberCount(session)
        } else {
            session.filterMembers(null).size
        }

        val actualMemberCount = if (CollaborativeController.forSession(session).isPresenting)
            memberCount + 1 else memberCount

        // Example: two members plus a presentation gives 3, so Gallery; one member plus a
        // presentation gives 2, so OneToOne.
        return if (actualMemberCount <= 2) DisplayMode.OneToOne else DisplayMode.Gallery
    }
}
