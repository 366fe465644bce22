/*
 * Writes the Speaker layout once as the stored default and, outside classroom sessions, runs a
 * SpeakerModeController between onStart and markReady. onStart writes the stored value before
 * starting the controller, and markReady stops the controller.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode

class SpeakerModeDefaultFeature : BaseConfBehavior() {

    /**
     * 默认显示演讲者模式业务
     */

    private val handler by lazy {
        // In a classroom session handler is null, so the start and stop calls do nothing.
        if (defaultEnabled) {
            val pageLayoutSetting = TeleSettings.getSetting(
                session,
                TeleSettingKey.PageLayoutMode
            ) as LayoutModeSetting
            SpeakerModeController(session, pageLayoutSetting)
        } else null
    }

    private val defaultEnabled: Boolean by lazy {
        checkCompatible(session)
    }

    override fun onStart() {
        super.onStart()
        // The flag set below makes shouldApply return false while it stays set. As a result, the
        // Speaker value is written only once, and later calls leave the stored value alone.
        if (shouldApply(session) && ConfUtils2.isSpeakerModeAvailable(session)) {
            val pageLayoutSetting = TeleSettings.getSetting(
                session,
                TeleSettingKey.PageLayoutMode
            ) as? LayoutModeSetting
            pageLayoutSetting?.setValue(LayoutMode.Speaker)
            AnrFixManager.setFlag(SET_PAGE_LAYOUT_DEFAULT_KEY, true)
        }

        handler?.start()
    }

    override fun markReady() {
        super.markReady()

        handler?.stop()
    }

    companion object {

        private const val SET_PAGE_LAYOUT_DEFAULT_KEY = "set_page_layout_default"

        @JvmStatic
        fun shouldApply(session: IConfSession): Boolean {
            return !AnrFixManager.getFlag(
                SET_PAGE_LAYOUT_DEFAULT_KEY,
                false
            ) && !ClassroomExtensionUtils.isClassroomSession(session)
        }

        /**
         * 检查是否兼容
         */
        private fun checkCompatible(session: IConfSession): Boolean {
            return !ClassroomExtensionUtils.isClassroomSession(session)
        }
    }
}
