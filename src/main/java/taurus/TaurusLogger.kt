/*
 * Logs each message to logcat in debug mode and always forwards it to the logger in
 * LooperMemTracker.config, so output follows whichever config is current.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

object TaurusLogger : Logger9 {

    fun logDebug(tag: String, msg: String) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.i(tag, msg)
        }
    }

    fun logInternal(tag: String, msg: String){
        log(tag, msg)
    }

    override fun log(tag: String, msg: String) {
        Logger9.LogHelper.logDebug(this, tag, msg)
        LooperMemTracker.config.log.log(tag, msg)
    }
}
