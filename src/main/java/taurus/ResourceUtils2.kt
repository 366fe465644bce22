/*
 * Looks up drawables and strings by resource name at runtime. It falls back to a default when the
 * name is empty or the lookup fails.
 */
package taurus

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

object ResourceUtils2 {
    private const val TAG = "ResourceUtils"

    fun loadDrawable(context: Context, resName: String?, defaultValue: Drawable? = null) : Drawable? {
        if (TextUtils.isEmpty(resName)) {
            return defaultValue
        }
        return try {
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
            // Resources.NotFoundException; the catch turns that into defaultValue.
            context.getDrawable(context.resources.getIdentifier(resName, "drawable", context.packageName))
        } catch (e: Exception) {
            Logger7.warn(TAG, "getDrawable failed." + e.message)
            defaultValue
        }
    }

    fun loadString(context: Context, resName: String?, defaultValue: String = "") : String {
        if (TextUtils.isEmpty(resName)) {
            return defaultValue
        }
        return try {
            // Same path as loadDrawable: an unknown name gives id 0, getString throws, and the
            // default is returned.
            context.getString(context.resources.getIdentifier(resName, "string", context.packageName))
        } catch (e: Exception) {
            Logger7.warn(TAG, "getString failed." + e.message)
            defaultValue
        }
    }
}
