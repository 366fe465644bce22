/*
 * Base log module whose sink methods all ignore their messages, so subclasses override only what
 * they need and implement collectFiles for a start-to-end time window.
 */
package taurus

abstract class BaseLogModule : LogService, LogModule {
    override fun logInfo(tag: String?, category: String?, message: String?) {
    }

    override fun logException(
        tag: String?,
        category: String?,
        message: String?,
        throwable: Throwable?
    ) {
    }

    override fun logDebug(tag: String?, category: String?, message: String?) {
    }

    override fun logWarn(tag: String?, category: String?, message: String?) {
    }

    override fun logError(tag: String?, category: String?, message: String?) {
    }

    override fun logVerbose(tag: String?, category: String?, message: String?) {
    }

    abstract fun collectFiles(startTime: Long, endTime: Long, callback: CrashFileCallback?)
}
