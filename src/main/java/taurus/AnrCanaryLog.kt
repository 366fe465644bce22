/*
 * Static logging facade that sends every level to Logger8 under the fixed tag "AnrCanary", passing
 * the caller's tag as a second label.
 */
package taurus

import kotlin.jvm.JvmStatic

object AnrCanaryLog {
    private val TAG = "AnrCanary"

    @JvmStatic
    fun info(tag: String?, message: Any?) {
        Logger8.info(TAG, tag, message)
    }

    @JvmStatic
    fun debug(tag: String?, message: Any?) {
        Logger8.debug(TAG, tag, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: Any?) {
        Logger8.warn(TAG, tag, message)
    }

    @JvmStatic
    fun verbose(tag: String?, message: Any?) {
        Logger8.verbose(TAG, tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: Any?) {
        Logger8.error(TAG, tag, message)
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, message: Any?, throwable: Throwable?) {
        Logger8.errorWithThrowable(TAG, tag, message, throwable)
    }

    @JvmStatic
    fun error(tag: String?, message: Any?, throwable: Throwable?) {
        Logger8.errorWithThrowable(TAG, tag, message, throwable)
    }
}
