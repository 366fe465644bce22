/*
 * Switch row for the music mode of noise enhancement, backed by the EnhanceNoiseMusicMode setting.
 * The manager is looked up again from TeleSettings on every access. The setting listener is added
 * in onDismissEvent and removed in onClickEvent. The switch follows musicEnabled both when the row
 * is shown and whenever the setting reports a change. A tap writes a new settings object through
 * the manager.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class MusicModeItemView : SwitchItem(), SettingChangeListener {

    /**
     * Resolved again on every access. The result is null if there is no setting for this session
     * or it is not a MusicEnhanceSetting.
     */
    private val musicModeManager: MusicEnhanceSetting?
        get() = TeleSettings.impl
            .getSetting(session, TeleSettingKey.EnhanceNoiseMusicMode) as? MusicEnhanceSetting

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        titleView.setText(AppResources4.StringIds.dt_mozi_high_music_mode)
        footnoteView.setText(AppResources4.StringIds.dt_mozi_high_music_mode_detail)
        footnoteView.visibility = View.VISIBLE
        switchView.setOnClickListener { onMusicModeClick(it) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        musicModeManager?.addListener(this)
        val enhanceNoiseSetting = musicModeManager?.getValue(EnhanceNoiseSettings())
        updateFromSettings(enhanceNoiseSetting ?: EnhanceNoiseSettings())
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)

        musicModeManager?.removeListener(this)
    }

    private fun updateFromSettings(settings: EnhanceNoiseSettings) {
        switchView.isChecked = settings.musicEnabled
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // Only music-mode changes whose value is an EnhanceNoiseSettings update the switch. Other
        // keys and other value types are ignored.
        if (TeleSettingKey.EnhanceNoiseMusicMode == key && value is EnhanceNoiseSettings) {
            updateFromSettings(value)
        }
    }

    private fun onMusicModeClick(view: View) {
        musicModeManager?.apply {
            // The current settings are read first so their other fields are kept. Only
            // musicEnabled is replaced, with the opposite of the switch's checked state at click
            // time.
            val setting = musicModeManager?.getValue(EnhanceNoiseSettings()) ?: EnhanceNoiseSettings()
            setting.musicEnabled = !switchView.isChecked
            setValue(setting)
        }
    }
}
