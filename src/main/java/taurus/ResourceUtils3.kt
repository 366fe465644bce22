/*
 * Looks up drawable and string resources by name at runtime through getIdentifier, falling back to
 * a caller-supplied default when the name is empty or the lookup throws.
 */
package taurus

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

object ResourceUtils3 {
    private const val tag = "ResourceUtils"

    fun getDrawable(context: Context, name: String?, default: Drawable? = null): Drawable? {
        if (TextUtils.isEmpty(name)) {
            return default
        }
        var drawable = default
        try {
            // An unknown name gives identifier 0, which makes the resource call throw, so the
            // default is kept and the error logged.
            drawable = context.getDrawable(
                context.resources.getIdentifier(name, "drawable", context.packageName)
            )
        } catch (e: Exception) {
            Logger7.error(tag, "getDrawable failed.", e)
        }
        return drawable
    }

    fun getString(context: Context, name: String?, defaultValue: String = ""): String {
        if (TextUtils.isEmpty(name)) {
            return defaultValue
        }
        var result =defaultValue;
        // Same path for strings; TenantActionFactory relies on the empty default when no string
        // matches the actionId.
        try {
            result = context.getString(
                context.resources.getIdentifier(name, "string", context.packageName)
            )
        } catch (e: Exception) {
            Logger7.error(tag, "getString failed.", e)
        }
        return result
    }
}
