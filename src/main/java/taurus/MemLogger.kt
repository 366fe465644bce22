/*
 * Logs in debug mode and also forwards each trace to the configured tracer, so
 * LooperMemTracker2.start must have set config first.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

object MemLogger : Tracer {
    fun log(tag: String, msg: String) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.i(tag, msg)
        }
    }

    override fun trace(tag: String, msg: String) {
        super.trace(tag, msg)
        // When config holds the default tracer, a debug-mode message is logged twice.
        LooperMemTracker2.config.log.trace(tag, msg)
    }
}
