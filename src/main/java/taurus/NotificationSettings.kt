/*
 * Reads and writes the work-message sound and vibration settings in a preference store scoped to
 * the current user's uid and the TAG name. Each method fetches the store anew, so it always uses
 * whoever is logged in at the moment of the call.
 */
package taurus

object NotificationSettings {

    private const val TAG = "TaurusNotification"

    fun getSoundEnabled(): Int {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        // Sound is stored as an Int, not a flag, and defaults to 0 when never set;
        // getSoundEnabledValue reads the same key.
        return prefStore.getInt("work_msg_sound_enable", 0)
    }

    fun isVibrateEnabled(): Boolean {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        // Vibration defaults to on when never set.
        return prefStore.getBoolean("work_msg_vibrate_enable", true)
    }

    fun setSoundEnabled(sound: Int) {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        prefStore.edit().putInt("work_msg_sound_enable", sound).apply()
    }

    fun setVibrateEnabled(vibrate: Boolean) {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        prefStore.edit().putBoolean("work_msg_vibrate_enable", vibrate).apply()
    }

    fun getSoundEnabledValue(): Int {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        return prefStore.getInt("work_msg_sound_enable", 0)
    }

    fun setSoundEnabledValue(sound: Int) {
        val prefStore = PreferenceStoreFactory.getPreferences(
            DinggovAppContext.getApplication().applicationContext,
            LoginManager.getInstance().uid,
            TAG,
            false
        )
        // Writes the same key as setSoundEnabled, so either setter changes what both sound getters
        // return.
        prefStore.edit().putInt("work_msg_sound_enable", sound).apply()
    }
}
