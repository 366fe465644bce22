/*
 * Sets a conference's audio render mode from its stored music-mode setting and the session's
 * paused state.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType

/**
 * 增强音效相关逻辑封装。
 */
object EnhanceNoiseHelper {

    /**
     * 根据当前模式应用增强音效设置。
     */
    @JvmStatic
    fun applyEnhanceNoiseMode(confSession: IConfSession) {
        // The defaults are kept when the setting is absent, is of another type, or yields null.
        var musicSettings = EnhanceNoiseSettings()
        val setting = TeleSettings.getSetting(
            confSession,
            TeleSettingKey.EnhanceNoiseMusicMode
        )
        if (setting is MusicEnhanceSetting) {
            val value = setting.getValue(musicSettings)
            if (value != null) {
                musicSettings = value
            }
        }
        applyEnhanceNoiseSettings(confSession, musicSettings)
    }

    fun applyEnhanceNoiseSettings(
        confSession: IConfSession,
        enhanceNoiseMusicMode: EnhanceNoiseSettings
    ) {
        // While the session is not paused, the render mode is always forced to CLOSE and the music
        // settings are ignored; otherwise, music enabled resets the controls and music disabled
        // applies the chosen noise type.
        val isSpeechMode = !confSession.isPaused()
        val controls =
            confSession.getComponent(MeetingControls::class.java) ?: return
        if (isSpeechMode) {
            controls.setRenderMode(EnhanceNoiseType.CLOSE.value)
            return
        }
        if (enhanceNoiseMusicMode.musicEnabled) {
            controls.resetControls()
        } else {
            controls.setRenderMode(enhanceNoiseMusicMode.noiseType.value)
        }
    }
}
