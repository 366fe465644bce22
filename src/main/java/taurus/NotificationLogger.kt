/*
 * Routes every log level to Logger8 under the fixed TAG and passes the caller's tag as a second
 * label, so all notification logs share one top-level tag.
 */
package taurus

object NotificationLogger {

    private const val TAG = "TaurusNotification"

    fun info(tag: String, message: String) {
        Logger8.info(TAG, tag, message)
    }

    fun debug(tag: String, message: String) {
        Logger8.debug(TAG, tag, message)
    }

    fun warn(tag: String, message: String) {
        Logger8.warn(TAG, tag, message)
    }

    fun verbose(tag: String, message: String) {
        Logger8.verbose(TAG, tag, message)
    }

    fun error(tag: String, message: String) {
        Logger8.error(TAG, tag, message)
    }

    /**
     * Logs at info level, not error, while still attaching the Throwable.
     */
    fun infoWithThrowable(tag: String, message: String, e: Throwable) {
        Logger8.info(TAG, tag, message, e)
    }
}
