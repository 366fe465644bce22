/*
 * Base log module whose sink methods all ignore their messages, so subclasses override only what
 * they need and implement collectFiles for a start-to-end time window.
 */
package taurus

abstract class BaseLogModule : LogSink, LogModule {
    override fun info(tag: String?, category: String?, message: String?) {
    }

    override fun infoWithThrowable(
        tag: String?,
        category: String?,
        message: String?,
        throwable: Throwable?
    ) {
    }

    override fun debug(tag: String?, category: String?, message: String?) {
    }

    override fun warn(tag: String?, category: String?, message: String?) {
    }

    override fun error(tag: String?, category: String?, message: String?) {
    }

    override fun verbose(tag: String?, category: String?, message: String?) {
    }

    abstract fun collectFiles(startTime: Long, endTime: Long, callback: CrashFileCallback?)
}
