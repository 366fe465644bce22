/*
 * Persists the music mode switch and the noise enhancement type as two separate entries, and
 * notifies listeners with the whole settings object on each write.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType

/**
 * 音频增强配置
 */
class MusicEnhanceSetting : Setting<EnhanceNoiseSettings>() {
    override fun setValue(value: EnhanceNoiseSettings) {
        setValueInternal(value)

        AnrFixManager.saveBoolean(musicEnableKey, value.musicEnabled)
        // The type is written as its ordinal number.
        AnrFixManager.saveInt(noiseTypeKey, value.noiseType.ordinal)

        notifyListeners {
            onSettingChanged(TeleSettingKey.EnhanceNoiseMusicMode, value)
        }
    }

    override fun getValue(defValue: EnhanceNoiseSettings): EnhanceNoiseSettings {
        // The first read builds the settings from storage; defValue is not used, so missing
        // entries give music off and STRONG.
        if (value == null) {
            val settings = EnhanceNoiseSettings().also {
                it.musicEnabled = AnrFixManager.loadBoolean(musicEnableKey, false)
                // The type is read back as the stored int and converted with fromValue.
                it.noiseType = EnhanceNoiseType.fromValue(AnrFixManager.getInt(noiseTypeKey, EnhanceNoiseType.STRONG.value))
            }
            setValueInternal(settings)
        }
        // Later reads return the same cached object, so a change to its fields is seen by every
        // caller holding it.
        return value!!
    }

    companion object {
        /**
         * 音乐模式开关使用的 key
         */
        private const val musicEnableKey = "pref_key_conf_video_music_enable"

        /**
         * 音频增强类型使用的 key
         */
        private const val noiseTypeKey = "pref_key_conf_video_enhance_noise_type"
    }
}
