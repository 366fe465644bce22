/*
 * Forwards log calls to Logger, passing a shared module tag first and the caller's tag second. The
 * module tag defaults to "TaurusLightApp". setTag replaces it for every later call from any
 * caller.
 */
package taurus

object TaurusLog4 {
    private var tag = "TaurusLightApp"

    @JvmStatic
    fun setTag(tag: String) {
        this.tag = tag
    }

    @JvmStatic
    fun getTag(): String {
        return tag
    }

    @JvmStatic
    fun logVerbose(tag: String?, msg: Any?) {
        Logger.verbose(this.tag, tag, msg)
    }

    @JvmStatic
    fun logDebug(tag: String?, msg: Any?) {
        Logger.debug(this.tag, tag, msg)
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: Any?) {
        Logger.info(this.tag, tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String?, msg: Any?) {
        Logger.warn(this.tag, tag, msg)
    }

    @JvmStatic
    fun logError(tag: String?, msg: Any?) {
        Logger.error(this.tag, tag, msg)
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String?, msg: Any?, e: Throwable?) {
        Logger.error(this.tag, tag, msg, e)
    }

    @JvmStatic
    fun reset() {
    }
}
