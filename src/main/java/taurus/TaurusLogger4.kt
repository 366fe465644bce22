/*
 * Forwards every message to Logger with TaurusHome as the first tag and the caller's tag second.
 * @JvmStatic lets Java call the methods directly on TaurusLogger4.
 */
package taurus

/**
 * 统一日志，所有日志都带 TaurusHome 标签
 */
object TaurusLogger4 {
    private const val LOG_TAG = "TaurusHome"

    @JvmStatic
    fun info(tag: String, msg: String) {
        Logger.info(LOG_TAG, tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Logger.warn(LOG_TAG, tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Logger.error(LOG_TAG, tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        // Debug messages go through Logger.log with a null throwable rather than through a
        // separate debug level.
        TaurusLogger4.logThrowable(tag, msg, null)
    }

    @JvmStatic
    fun logThrowable(tag: String, msg: String, e: Throwable?) {
        Logger.log(LOG_TAG, tag, msg, e)
    }
}
