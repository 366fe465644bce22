/*
 * Logging facade like AnrCanaryLog, but its outer tag can be changed. Because the object is a
 * process-wide singleton, setTag changes the label for every later call from any caller.
 */
package taurus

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
}
