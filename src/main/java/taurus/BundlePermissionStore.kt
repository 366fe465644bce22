/*
 * Stores integer permission flags per bundle and free-form string values in one private
 * SharedPreferences file named "_bundle", reached through the BundleManager's application context.
 * Permission keys join a prefix, the bundle id and the permission name with "@", so one permission
 * under two bundles never collides. While no context exists, writes do nothing and reads return
 * the default or null.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences

object BundlePermissionStore {
    /**
     * Looked up again on every access, so writes made before a context exists are dropped, not
     * queued.
     */
    private val preferences: SharedPreferences?
        get() = BundleManager.getInstance().appContext?.getSharedPreferences("_bundle", Context.MODE_PRIVATE)

    fun getPermissionValue(bundleId: String, permission: String, defaultValue: Int): Int {
        return preferences?.getInt(
            "$PERMISSION_PREFIX@$bundleId@$permission",
            defaultValue
        ) ?: defaultValue
    }

    fun setPermissionValue(bundleId: String, permission: String, value: Int) {
        preferences?.edit()?.putInt("$PERMISSION_PREFIX@$bundleId@$permission", value)?.apply()
    }

    fun setPermissionValues(bundleId: String, permission: List<String>, value: Int) {
        val pref = preferences
        if (pref != null) {
            // One editor for the whole list, so all keys are applied together.
            val editor = pref.edit()
            for (p in permission) {
                editor.putInt("$PERMISSION_PREFIX@$bundleId@$p", value)
            }
            editor.apply()
        }
    }

    fun putStringValue(key: String, value: String?) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getStringValue(key: String): String? {
        return preferences?.getString(key, null)
    }

    private const val PERMISSION_PREFIX = "@P"
    private const val EXTENSION_PREFIX = "@E"
    private const val BUNDLE_PREFIX = "@B"
}
