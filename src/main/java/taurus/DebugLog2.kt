/*
 * Skips null or empty messages, records the rest through LogRecorder, and prints to Logcat only in
 * debug running mode.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

/**
 * log helper
 */
object DebugLog2 {

    @JvmStatic
    fun log(tag: String?, msg: String?){
        if (msg == null || msg.isEmpty())
            return
        LogRecorder.record(tag, msg)
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.d(tag, msg)
        }
    }
}
