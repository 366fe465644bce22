/*
 * Default tracing writes to Logcat at info level only in Doraemon debug mode.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

interface Tracer {

    fun trace(tag: String, msg: String) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.i(tag, msg)
        }
    }
}
