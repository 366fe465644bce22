/*
 * Keeps sound and vibration choices per notification type in PreferenceStore. Each key is a fixed
 * prefix with the type code appended, so type 2 reads and writes pref_key_notification_msg_sound2.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalkbase.notification.Sound

/**
 * 通知声音设置工具类
 */
object NotificationSoundPrefs {

    private const val SOUND_KEY_PREFIX = "pref_key_notification_msg_sound"
    private const val VIBRATE_KEY_PREFIX = "pref_key_notification_msg_vibrate"

    /**
     * An unset sound falls back to getDefaultSound, so reads work before any write.
     */
    fun getSoundType(typeCode: Int): Int {
        return PreferenceStore.getInt(
            AppContext2.getContext(),
            SOUND_KEY_PREFIX + typeCode,
            getDefaultSound(typeCode)
        )
    }

    /**
     * Vibration counts as enabled until a false has been stored for that type.
     */
    fun isVibrateEnabled(typeCode: Int): Boolean {
        return PreferenceStore.getBoolean(
            AppContext2.getContext(),
            VIBRATE_KEY_PREFIX + typeCode,
            true
        )
    }


    fun setSoundType(typeCode: Int, soundType: Int) {
        PreferenceStore.putInt(AppContext2.getContext(), SOUND_KEY_PREFIX + typeCode, soundType)
    }

    fun setVibrateEnabled(typeCode: Int, enabled: Boolean) {
        PreferenceStore.putBoolean(AppContext2.getContext(), VIBRATE_KEY_PREFIX + typeCode, enabled)
    }

    /**
     * 获取默认声音
     */
    fun getDefaultSound(typeCode: Int): Int = when (typeCode) {
        // Codes 1 to 4 map to their Sound default values; any other code returns the raw int 1.
        1 -> Sound.Sound_IM_DEFAULT.value
        2 -> Sound.Sound_DING_DEFAULT.value
        3 -> Sound.Sound_SPECIAL_DEFAULT.value
        4 -> Sound.Sound_AT_DEFAULT.value
        else -> 1
    }
}
