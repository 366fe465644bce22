/*
 * Keeps per-user display and notification preferences. Font size lives in its own preference file,
 * while font scale, suggestions, sounds and vibration go through PrefsUtil. Font size is read from
 * the new key; when that key holds the SIZE_1 default, the legacy key is checked and a legacy
 * value of 1 is migrated to SIZE_2. A suggestion position of -1 for both coordinates marks it as
 * unset. Sound and vibrate keys get the message type appended, so each type is stored on its own.
 */
package taurus

import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.taurus.user.interfaze.bean.FontSettings

object UserSettingsStore {

    /**
     * Opened once in init, when the object is first used.
     */
    private val prefs: PreferenceStore3

    private const val PREFS_NAME = "user_settings_prefs"

    private const val LEGACY_FONT_SIZE_KEY = "taurus_font_size"
    private const val FONT_SIZE_KEY = "taurus_font_size_new"
    private const val FONT_SCALE_KEY = "pref_font_scale"

    private const val SUGGESTIONS_OPEN_KEY = "pref_key_suggestions_open"

    private const val SUGGESTIONS_RIGHT_KEY = "pref_key_suggestions_position_right"
    private const val SUGGESTIONS_BOTTOM_KEY = "pref_key_suggestions_position_bottom"

    private const val MSG_SOUND_KEY = "pref_key_notification_msg_sound"
    private const val MSG_VIBRATE_KEY = "pref_key_notification_msg_vibrate"

    init {
        prefs = PreferenceStoreFactory.getPreferences(AppContext2.getApplication(), null, PREFS_NAME)
    }

    fun setFontSettings(fontSettings: FontSettings) {
        // The size is written with apply, which is asynchronous, while the scale below is written
        // to the shared preferences with commit, which is synchronous.
        prefs.edit().putInt(FONT_SIZE_KEY, fontSettings.getValue()).apply()
        val preferences = PrefsUtil.getSharedPreferences(AppContext2.getApplication())
        val edit = preferences.edit()
        edit.putFloat(FONT_SCALE_KEY, fontSettings.getFontScaleSize())
        edit.commit()
    }

    fun getFontSettings() :FontSettings {
        val fontSize = prefs.getInt(FONT_SIZE_KEY, FontSettings.SIZE_1.getValue())

        // Any stored value other than SIZE_1 is returned directly. SIZE_1 may also mean nothing
        // was stored, so the legacy key is checked.
        if (fontSize != FontSettings.SIZE_1.getValue()) {
            return FontSettings.valueOf(fontSize)
        } else {
            val legacyFontSize = prefs.getInt(LEGACY_FONT_SIZE_KEY, 0)
            if (legacyFontSize == 1) {
                // SIZE_2 goes to the new key and the legacy key is removed, so a later choice of
                // SIZE_1 is not migrated over again.
                setFontSettings(FontSettings.SIZE_2)
                prefs.edit().remove(LEGACY_FONT_SIZE_KEY).apply()
                return FontSettings.SIZE_2
            } else {
                return FontSettings.SIZE_1
            }
        }
    }

    fun enableSuggestions() {
        PrefsUtil.putBoolean(SUGGESTIONS_OPEN_KEY, true)
    }

    fun disableSuggestions() {
        PrefsUtil.putBoolean(SUGGESTIONS_OPEN_KEY, false)

        // Disabling also resets the saved position to the -1 unset marker.
        PrefsUtil.putInt(SUGGESTIONS_RIGHT_KEY, -1)
        PrefsUtil.putInt(SUGGESTIONS_BOTTOM_KEY, -1)
    }

    fun isSuggestionsOpen(): Boolean {
        // Defaults to open when nothing has been stored.
        return PrefsUtil.getBoolean(SUGGESTIONS_OPEN_KEY, true)
    }

    fun setSuggestionPosition(position: SuggestionPosition?) {
        if (position != null) {
            PrefsUtil.putInt(SUGGESTIONS_RIGHT_KEY, position.getRight())
            PrefsUtil.putInt(SUGGESTIONS_BOTTOM_KEY, position.getBottom())
        } else {
            PrefsUtil.putInt(SUGGESTIONS_RIGHT_KEY, -1)
            PrefsUtil.putInt(SUGGESTIONS_BOTTOM_KEY, -1)
        }
    }

    fun getSuggestionPosition(): SuggestionPosition? {
        val right = PrefsUtil.getInt(SUGGESTIONS_RIGHT_KEY, -1)
        val bottom = PrefsUtil.getInt(SUGGESTIONS_BOTTOM_KEY, -1)
        // Never returns null; an unset position comes back as (-1, -1).
        return SuggestionPosition(right, bottom)
    }

    fun getMessageSound(type: Int): Int {
        // For example, type 2 reads the key pref_key_notification_msg_sound2 and defaults to the
        // DING default sound value.
        return PrefsUtil.getInt(AppContext2.getApplication(), MSG_SOUND_KEY + type, defaultMessageSound(type))
    }

    fun isMessageVibrate(type: Int): Boolean {
        return PrefsUtil.getBoolean(AppContext2.getApplication(), MSG_VIBRATE_KEY + type, true)
    }

    fun setMessageSound(type: Int, sound: Int) {
        PrefsUtil.putInt(AppContext2.getApplication(), MSG_SOUND_KEY + type, sound)
    }

    fun setMessageVibrate(type: Int, vibrate: Boolean) {
        PrefsUtil.putBoolean(AppContext2.getApplication(), MSG_VIBRATE_KEY + type, vibrate)
    }

    /**
     * Types 1 to 4 map to their own default sounds; any other type defaults to 1.
     */
    fun defaultMessageSound(type: Int): Int {
        when (type) {
            1 -> return Sound.Sound_IM_DEFAULT.getValue()
            2 -> return Sound.Sound_DING_DEFAULT.getValue()
            3 -> return Sound.Sound_SPECIAL_DEFAULT.getValue()
            4 -> return Sound.Sound_AT_DEFAULT.getValue()
            else -> return 1
        }
    }

    fun getWorkSoundEnable(): Int {
        // Defaults to 0 when unset.
        return PrefsUtil.getInt(AppContext2.getApplication(), "work_msg_sound_enable", 0)
    }

    fun isWorkVibrateEnable(): Boolean {
        return PrefsUtil.getBoolean(AppContext2.getApplication(), "work_msg_vibrate_enable", true)
    }

    fun setWorkSoundEnable(value: Int) {
        PrefsUtil.putInt(AppContext2.getApplication(), "work_msg_sound_enable", value)
    }

    fun setWorkVibrateEnable(value: Boolean) {
        PrefsUtil.putBoolean(AppContext2.getApplication(), "work_msg_vibrate_enable", value)
    }
}
