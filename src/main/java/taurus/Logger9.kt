/*
 * A log sink with one log method, plus a helper that writes to logcat only in debug mode.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

interface Logger9 {

    fun log(tag: String, msg: String)

    object LogHelper {
        fun logDebug(logger: Logger9, tag: String, msg: String) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                Log.i(tag, msg)
            }
        }
    }
}
