/*
 * Keeps the auto-landscape switch of the settings page: a global flag that allows pages to follow
 * the device's rotation at all, and the app's own choice, both stored in the user preferences and
 * off until set.
 */
package taurus

import android.content.Context

object AutoLandscapeHelper {
    private const val GLOBAL_KEY = "pref_key_global_auto_landscape"
    private const val APP_KEY = "pref_key_auto_landscape"

    fun isGlobalAutoLandscape(): Boolean {
        return PrefsUtil.getBoolean(GLOBAL_KEY, false)
    }

    fun setGlobalAutoLandscape(enable: Boolean) {
        PrefsUtil.putBoolean(GLOBAL_KEY, enable)
    }

    fun isAutoLandscape(context: Context): Boolean {
        return PrefsUtil.getBoolean(context, APP_KEY, false)
    }

    fun setAutoLandscape(context: Context, enable: Boolean) {
        PrefsUtil.putBoolean(context, APP_KEY, enable)
    }
}
