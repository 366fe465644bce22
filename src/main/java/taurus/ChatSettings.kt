/*
 * Reads and writes a user's chat preferences: font size, efficient mode, suggestion position,
 * per-type notification sound and vibration, burn-chat flags, and work-message alerts. The font
 * level lives in a private named store, and its scale float lives in the shared store. Most flags
 * go through per-user PreferenceStore calls, while notification and work-alert values use app-wide
 * keys. Changes to efficient mode also send a local broadcast intent.
 */
package taurus

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.taurus.user.interfaze.bean.FontSettings

object ChatSettings {
    private const val PREFS_NAME = "user_settings_prefs"
    
    private const val FONT_SIZE_LEGACY_KEY = "taurus_font_size"
    private const val FONT_SIZE_KEY = "taurus_font_size_new"
    private const val FONT_SCALE_KEY = "pref_font_scale"

    private const val EFFICIENT_MODE_KEY = "pref_key_efficient_mode_open"
    private const val ACTION_OPEN_EFFICIENT_MODE = "intent_action_open_efficient_mode"
    private const val ACTION_CLOSE_EFFICIENT_MODE = "intent_action_close_efficient_mode"

    private const val SUGGESTIONS_OPEN_KEY = "pref_key_suggestions_open"
    private const val SUGGESTIONS_POSITION_RIGHT_KEY = "pref_key_suggestions_position_right"
    private const val SUGGESTIONS_POSITION_BOTTOM_KEY = "pref_key_suggestions_position_bottom"

    private const val NOTIFICATION_SOUND_KEY = "pref_key_notification_msg_sound"
    private const val NOTIFICATION_VIBRATE_KEY = "pref_key_notification_msg_vibrate"
    private const val AUTO_SWITCH_BACK_KEY = "pref_key_auto_switch_back_no_efficient"

    /**
     * Created once, when the object is first initialised, and shared by every font call.
     */
    private val prefs = PreferenceStoreFactory.getPreferences(AppGlobals.getApplication(), null, PREFS_NAME)

    /**
     * The level goes to the private store and its scale float to the shared store; applyFontScale
     * later reads the level back, not the float.
     */
    fun saveFontSettings(fontSettings: FontSettings) {
        prefs.edit().putInt(FONT_SIZE_KEY, fontSettings.getValue()).apply()

        val preferenceStore = PreferenceStore.getSharedPreferences(AppGlobals.getApplication())
        preferenceStore.edit().putFloat(FONT_SCALE_KEY, fontSettings.getFontScaleSize()).commit()
    }

    /**
     * The SIZE_1 value doubles as "unset", so any other stored level wins. Otherwise a legacy
     * value of 1 is migrated once by saving SIZE_2 and removing the legacy key, so a later SIZE_1
     * choice is kept.
     */
    fun getFontSettings(): FontSettings {
        var value = prefs.getInt(FONT_SIZE_KEY, FontSettings.SIZE_1.getValue())
        if (value != FontSettings.SIZE_1.getValue()) {
            return FontSettings.valueOf(value)
        }

        value = prefs.getInt(FONT_SIZE_LEGACY_KEY, 0)
        if (value == 1) {
            saveFontSettings(FontSettings.SIZE_2)
            prefs.edit().remove(FONT_SIZE_LEGACY_KEY).apply()
            return FontSettings.SIZE_2
        }
        return FontSettings.SIZE_1
    }

    fun applyFontScale(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration

        val scaleSize = getFontSettings().getFontScaleSize()
        // Changes the Configuration in place. updateConfiguration is still called when the scale
        // already matches.
        if (configuration.fontScale != scaleSize) {
            configuration.fontScale = scaleSize
        }

        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Turning the mode on also clears the auto-switch-back flag before announcing the change.
     */
    fun enableEfficientMode() {
        PreferenceStore.setUserBoolean(EFFICIENT_MODE_KEY, true)
        PreferenceStore.setUserBoolean(AUTO_SWITCH_BACK_KEY, false)
        LocalBroadcastManager.getInstance(AppGlobals.getApplication()).sendBroadcast(Intent(ACTION_OPEN_EFFICIENT_MODE))
    }

    fun disableEfficientMode() {
        PreferenceStore.setUserBoolean(EFFICIENT_MODE_KEY, false)
        LocalBroadcastManager.getInstance(AppGlobals.getApplication()).sendBroadcast(Intent(ACTION_CLOSE_EFFICIENT_MODE))
    }

    /**
     * Reading the flag has a side effect: while the mode is on, each call clears the
     * auto-switch-back flag.
     */
    fun isEfficientModeOn(): Boolean {
        if (PreferenceStore.getUserBoolean(EFFICIENT_MODE_KEY, false)) {
            PreferenceStore.setUserBoolean(AUTO_SWITCH_BACK_KEY, false)
        }
        return PreferenceStore.getUserBoolean(EFFICIENT_MODE_KEY, false)
    }

    fun enableSuggestions() {
        PreferenceStore.setUserBoolean(SUGGESTIONS_OPEN_KEY, true)
    }

    /**
     * Resets both coordinates to -1, the same value getSuggestionPosition returns when nothing was
     * ever saved.
     */
    fun disableSuggestions() {
        PreferenceStore.setUserBoolean(SUGGESTIONS_OPEN_KEY, false)
        PreferenceStore.setUserInt(SUGGESTIONS_POSITION_RIGHT_KEY, -1)
        PreferenceStore.setUserInt(SUGGESTIONS_POSITION_BOTTOM_KEY, -1)
    }

    fun isSuggestionsOn(): Boolean {
        // Suggestions count as on until explicitly disabled.
        return PreferenceStore.getUserBoolean(SUGGESTIONS_OPEN_KEY, true)
    }

    /**
     * A null position is stored the same way as a cleared one, as -1 and -1.
     */
    fun saveSuggestionPosition(position: SuggestionPosition?) {
        if (position != null) {
            PreferenceStore.setUserInt(SUGGESTIONS_POSITION_RIGHT_KEY, position.right)
            PreferenceStore.setUserInt(SUGGESTIONS_POSITION_BOTTOM_KEY, position.bottom)
        } else {
            PreferenceStore.setUserInt(SUGGESTIONS_POSITION_RIGHT_KEY, -1)
            PreferenceStore.setUserInt(SUGGESTIONS_POSITION_BOTTOM_KEY, -1)
        }
    }

    fun getSuggestionPosition(): SuggestionPosition {
        val right = PreferenceStore.getUserInt(SUGGESTIONS_POSITION_RIGHT_KEY, -1)
        val bottom = PreferenceStore.getUserInt(SUGGESTIONS_POSITION_BOTTOM_KEY, -1)
        return SuggestionPosition(right, bottom)
    }

    fun getNotificationSound(notificationUrlType: Int): Int {
        // Each notification type gets its own key by appending its number, for example
        // "pref_key_notification_msg_sound1" for type 1; the default comes from getDefaultSound.
        return PreferenceStore.getInt(AppGlobals.getApplication(), NOTIFICATION_SOUND_KEY + notificationUrlType, getDefaultSound(notificationUrlType))
    }

    fun isNotificationVibrateOn(notificationUrlType: Int): Boolean {
        return PreferenceStore.getBoolean(AppGlobals.getApplication(), NOTIFICATION_VIBRATE_KEY + notificationUrlType, true)
    }

    fun setNotificationSound(notificationUrlType: Int, sound: Int) {
        PreferenceStore.putInt(AppGlobals.getApplication(), NOTIFICATION_SOUND_KEY + notificationUrlType, sound)
    }

    fun setNotificationVibrate(notificationUrlType: Int, vibrate: Boolean) {
        PreferenceStore.putBoolean(AppGlobals.getApplication(), NOTIFICATION_VIBRATE_KEY + notificationUrlType, vibrate)
    }

    fun getDefaultSound(notificationUrlType: Int): Int {
        // Types 1 to 4 map to their Sound defaults, and any other type gets 1.
        return when (notificationUrlType) {
            1 -> Sound.Sound_IM_DEFAULT.getValue()
            2 -> Sound.Sound_DING_DEFAULT.getValue()
            3 -> Sound.Sound_SPECIAL_DEFAULT.getValue()
            4 -> Sound.Sound_AT_DEFAULT.getValue()
            else -> 1
        }
    }

    private const val BURN_PERMISSION_KEY = "user_burn_permission"
    private const val BURN_CHAT_ICON_KEY = "dt_secret_chatsecret_chat_icon"
    private const val BURN_VISIBLE_KEY = "user_burn_visible"

    fun isBurnChatEnabled(): Boolean {
        // Requires both the stored user permission and the resource flag, so clearing the resource
        // flag disables burn chat whatever the user setting says.
        return PreferenceStore.getUserBoolean(BURN_PERMISSION_KEY, false) && isBurnFeatureEnabled()
    }

    fun setBurnPermission(enabled: Boolean) {
        PreferenceStore.setUserBoolean(BURN_PERMISSION_KEY, enabled)
    }

    fun setBurnChatIcon(icon: String) {
        PreferenceStore.setUserString(BURN_CHAT_ICON_KEY, icon)
    }

    fun getBurnChatIcon(): String {
        // Defaults to "1" when no icon was stored.
        val modes = PreferenceStore.getUserString(BURN_CHAT_ICON_KEY, "1")
        return modes
    }

    fun isBurnVisible(): Boolean {
        return PreferenceStore.getUserBoolean(BURN_VISIBLE_KEY, true)
    }

    fun setBurnVisible(visible: Boolean) {
        PreferenceStore.setUserBoolean(BURN_VISIBLE_KEY, visible)
    }

    fun isBurnModeActive(): Boolean {
        return isBurnChatEnabled() && isBurnVisible()
    }

    fun isBurnFeatureEnabled(): Boolean {
        val enableBurnChat = AppGlobals.getApplication().resources.getString(ImStringIds.im_enable_burn_chat)
        // String.toBoolean is true only for "true" in any letter case; every other resource text
        // means disabled.
        return enableBurnChat.toBoolean()
    }

    fun isBurnSupported(): Boolean {
        return isBurnFeatureEnabled()
    }

    fun getWorkSoundEnabled(): Int {
        // Work sound is stored as an int defaulting to 0, while work vibration defaults to on.
        return PreferenceStore.getInt(AppGlobals.getApplication(), "work_msg_sound_enable", 0)
    }

    fun isWorkVibrateEnabled(): Boolean {
        val app = AppGlobals.getApplication()
        val key = "work_msg_vibrate_enable"
        return PreferenceStore.getBoolean(app, key, true)
    }

    fun setWorkSoundEnabled(value: Int) {
        PreferenceStore.putInt(AppGlobals.getApplication(), "work_msg_sound_enable", value)
    }

    fun setWorkVibrateEnabled(enabled: Boolean) {
        PreferenceStore.putBoolean(AppGlobals.getApplication(), "work_msg_vibrate_enable", enabled)
    }
}
