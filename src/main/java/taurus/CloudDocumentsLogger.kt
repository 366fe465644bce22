/*
 * Forwards every log call to Logger8 with a shared tag prefix, followed by the caller's own tag
 * and message. There is one method per level plus one that carries a throwable.
 */
package taurus

object CloudDocumentsLogger {
    /**
     * Shared by all calls; setLogTag changes it for every later message from any caller.
     */
    private var logTag = "CloudDocuments"

    @JvmStatic
    fun setLogTag(tag: String) {
        logTag = tag
    }

    @JvmStatic
    fun getLogTag(): String {
        return logTag
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        Logger8.verbose(logTag, tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Logger8.debug(logTag, tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        Logger8.info(logTag, tag, message)
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Logger8.warning(logTag, tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Logger8.error(logTag, tag, message)
    }

    @JvmStatic
    fun logException(tag: String, message: String, throwable: Throwable) {
        Logger8.exception(logTag, tag, message, throwable)
    }

    @JvmStatic
    fun init() {

    }
}
