/*
 * Static logging helpers that pass a shared module name, logTag, with each tag and message to
 * Logger8; @JvmStatic lets Java call them without the INSTANCE reference.
 */
package taurus

import kotlin.jvm.JvmStatic

object TLogHelper {
    /**
     * Mutable and global, so changing it relabels every later message from all callers.
     */
    var logTag: String = "TLog"

    @JvmStatic
    fun init() {
        // Nothing to set up
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Logger8.info(
            logTag, tag, msg
        )
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Logger8.debug(logTag, tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Logger8.warn(logTag, tag, msg)
    }

    @JvmStatic
    fun verbose(tag: String, msg: String) {
        Logger8.verbose(logTag, tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        Logger8.error(logTag, tag, msg)
    }

    @JvmStatic
    fun errorWithCause(tag: String, msg: String, throwable: Throwable) {
        Logger8.errorWithCause(
            logTag, tag, msg, throwable
        )
    }
}
