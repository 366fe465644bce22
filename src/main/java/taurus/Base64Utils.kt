/*
 * Wraps Android Base64 with NO_WRAP, so output has no line breaks, and turns any thrown exception
 * into a logged error plus a fallback value instead of letting it propagate.
 */
package taurus

import android.util.Base64

object Base64Utils {

    private var TAG = "Base64Utils"

    @JvmStatic
    fun getTag(): String {
        return TAG
    }

    @JvmStatic
    fun encodeSafe(data: ByteArray?): String {
        val result: String
        try {
            result = Base64.encodeToString(data, Base64.NO_WRAP)
        } catch (exception: Exception) {
           ImLog.logError(TAG, "safeEncodeToString error", exception)
            // A failed encode gives an empty string, not null.
            return ""
        }
        return result
    }

    @JvmStatic
    fun decodeSafe(base64: String?): ByteArray? {
        return try {
            Base64.decode(base64, Base64.NO_WRAP)
        } catch (e: Exception) {
            ImLog.logError(TAG, "safeDecode exception", e)
            null
        }
    }

    @JvmStatic
    fun init() {
    }

}
