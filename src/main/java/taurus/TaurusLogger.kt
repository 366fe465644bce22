/*
 * Logs each message to logcat in debug mode and always forwards it to the logger in
 * LooperMemTracker.config, so output follows whichever config is current. The level methods
 * (info, debug, warn, verbose, error, logException) hand the message to Logger8 under the
 * "TaurusExtension" tag.
 */
package taurus

import android.util.Log
import com.alibaba.doraemon.Doraemon

object TaurusLogger : Logger9 {

    private const val LOG_TAG = "TaurusExtension"

    @JvmStatic
    fun info(tag: String?, text: String?) {

        Logger8.info(LOG_TAG, tag, text)
    }

    @JvmStatic
    fun debug(tag: String?, text: String?) {

        Logger8.debug(LOG_TAG, tag, text)
    }

    @JvmStatic
    fun warn(tag: String?, text: String?) {

        Logger8.warn(LOG_TAG, tag, text)
    }

    @JvmStatic
    fun verbose(tag: String?, text: String?) {

        Logger8.verbose(LOG_TAG, tag, text)
    }

    @JvmStatic
    fun error(tag: String?, text: String?) {

        Logger8.error(LOG_TAG, tag, text)
    }

    @JvmStatic
    fun logException(tag: String?, message: String?, throwable: Throwable?) {
        Logger8.logException(LOG_TAG, tag, message, throwable)
    }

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
