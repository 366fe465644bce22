/*
 * Builds the preference file name as uid_moduleName, with Global and Default in place of nulls,
 * and opens it as a PreferenceStore3; passing encrypt as true always throws.
 */
package taurus

import android.content.Context

object PreferenceStoreFactory {
    fun getPreferences(
        context: Context,
        uid: String? = null,
        moduleName: String? = null,
        encrypt: Boolean = false
    ): PreferenceStore3 {
        if (encrypt) {
            throw RuntimeException("not support encrypt yet")
        }

        // Rejecting the reserved names keeps explicit arguments from colliding with the null
        // defaults; for example, a uid of Global would share the file of a null uid.
        if ("Global" == uid) {
            throw RuntimeException("userId can not be Global")
        }

        if ("Default" == moduleName) {
            throw RuntimeException("moduleName can not be Default")
        }

        val builder = StringBuilder()
        if (null != uid) {
            builder.append(uid)
            builder.append("_")
        } else {
            builder.append("Global")
            builder.append("_")
        }
        if (null != moduleName) {
            builder.append(moduleName)
        } else {
            builder.append("Default")
        }
        return PreferenceStore3(context, builder.toString(), encrypt)
    }
}
