/*
 * Small helpers that read Bundles and parse numbers, returning fallbacks instead of throwing.
 */
package taurus

import android.os.Bundle
import android.text.TextUtils

object BundleUtils3 {
    fun toStringMap(bundle: Bundle?): MutableMap<String, String> {
        val data = HashMap<String, String>()
        if (null != bundle) {
            for (key in bundle.keySet()) {
                // A missing key, a null value or a non-String value such as an int all become an
                // empty string rather than text.
                val value = bundle.getString(key, "")
                data[key] = value
            }
        }
        return data
    }

    @JvmStatic
    fun getBooleanValue(bundle: Bundle?, key: String): Boolean {
        var value = false
        if (null != bundle) {
            // A missing key reads as false.
            value = bundle.getBoolean(key)
        }
        return value
    }

    fun parseLong(str: String): Long {
        return parseLongOrDefault(str, 0L)
    }

    fun parseLongOrDefault(txt: String?, `val`: Long): Long {
        var value = `val`
        if (!TextUtils.isEmpty(txt)) {
            try {
                // For example, "42" gives 42, while "4x" or a number outside the Long range prints
                // the error and keeps the default.
                value = txt!!.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return value
    }
}
