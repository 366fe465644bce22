/*
 * Stores notification sound and vibration choices separately for each conversation type, by
 * appending the type to a base key. For example, type 2's sound is read from
 * "pref_key_notification_msg_sound2".
 */
package taurus

import com.alibaba.android.dingtalkbase.notification.Sound

object NotificationPrefs {

    private const val SOUND_PREF_KEY = "pref_key_notification_msg_sound"
    private const val VIBRATE_PREF_KEY = "pref_key_notification_msg_vibrate"

    /**
     * An unset type falls back to getDefaultSound, so it still gets a type-specific value rather
     * than a shared one.
     */
    fun getSound(conversationType: Int): Int {
        return PreferenceUtils.getInt(
            AppContext.getContext(),
            "$SOUND_PREF_KEY$conversationType",
            getDefaultSound(conversationType)
        )
    }

    /**
     * Types 1 to 4 each map to their own Sound constant's value; any other type returns 1.
     */
    fun getDefaultSound(conversationType: Int): Int {
        return when (conversationType) {
            1 -> Sound.Sound_IM_DEFAULT.value
            2 -> Sound.Sound_DING_DEFAULT.value
            3 -> Sound.Sound_SPECIAL_DEFAULT.value
            4 -> Sound.Sound_AT_DEFAULT.value
            else -> 1
        }
    }

    /**
     * Vibration counts as enabled until it is explicitly stored as false.
     */
    fun isVibrateEnabled(conversationType: Int): Boolean {
        return PreferenceUtils.getBoolean(
            AppContext.getContext(),
            VIBRATE_PREF_KEY + conversationType,
            true
        )
    }

    fun setSound(conversationType: Int, soundValue: Int) {
        PreferenceUtils.putInt(
            AppContext.getContext(),
            SOUND_PREF_KEY + conversationType,
            soundValue
        )
    }

    fun setVibrateEnabled(conversationType: Int, enabled: Boolean) {
        PreferenceUtils.putBoolean(
            AppContext.getContext(),
            VIBRATE_PREF_KEY + conversationType,
            enabled
        )
    }
}
