/*
 * Logging facade like AnrCanaryLog, but its outer tag can be changed. Because the object is a
 * process-wide singleton, setTag changes the label for every later call from any caller.
 */
package taurus

import android.util.Log
import kotlin.jvm.JvmStatic

object TaurusLog {
    private var tag = "TaurusCrashReporter"

    @JvmStatic
    fun init() {

    }

    /**
     * Affects only calls made after it; messages already written keep the old tag.
     */
    @JvmStatic
    fun setTag(tag: String) {
        this.tag = tag
    }

    @JvmStatic
    fun getTag() = tag


    @JvmStatic
    fun info(logTag: String, message: String) {
        Logger8.info(tag, logTag, message)
    }

    @JvmStatic
    fun debug(logTag: String, message: String) {
        Logger8.debug(tag, logTag, message)
    }

    @JvmStatic
    fun warn(logTag: String, message: String) {
        Logger8.warn(tag, logTag, message)
    }

    @JvmStatic
    fun verbose(logTag: String, message: String) {
        Logger8.verbose(tag, logTag, message)
    }

    /**
     * Only error accepts a null message; the other levels require non-null text.
     */
    @JvmStatic
    fun error(logTag: String, message: String?) {
        Logger8.error(tag, logTag, message)
    }

    @JvmStatic
    fun errorWithThrowable(logTag: String, message: String, throwable: Throwable) {
        Logger8.errorWithThrowable(tag, logTag, message, throwable)
    }

    // Direct writes to the Android log under the caller's tag (or module/tag), at the level the name tells.
    private fun text(msg: Any?): String =
        if (msg is Throwable) Log.getStackTraceString(msg) else msg.toString()

    private fun tagOf(module: String?, tag: String?): String =
        if (module.isNullOrEmpty()) tag.toString() else "$module/$tag"

    @JvmStatic
    fun logError(tag: String?, msg: Any?) {
        Log.e(tag.toString(), text(msg))
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String?, msg: Any?, throwable: Throwable?) {
        Log.e(tag.toString(), text(msg), throwable)
    }

    @JvmStatic
    fun logException(tag: String?, msg: Any?, throwable: Throwable?) {
        Log.e(tag.toString(), text(msg), throwable)
    }

    @JvmStatic
    fun logDebug(tag: String?, msg: Any?) {
        Log.d(tag.toString(), text(msg))
    }

    @JvmStatic
    fun logWarn(tag: String?, msg: Any?) {
        Log.w(tag.toString(), text(msg))
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: Any?) {
        Log.i(tag.toString(), text(msg))
    }

    @JvmStatic
    fun logVerbose(tag: String?, msg: Any?) {
        Log.v(tag.toString(), text(msg))
    }

    @JvmStatic
    fun e(tag: String?, msg: Any?) {
        Log.e(tag.toString(), text(msg))
    }

    @JvmStatic
    fun error(module: String?, tag: String?, msg: Any?, throwable: Throwable?) {
        Log.e(tagOf(module, tag), text(msg), throwable)
    }

    @JvmStatic
    fun debug(module: String?, tag: String?, msg: Any?) {
        Log.d(tagOf(module, tag), text(msg))
    }
}
