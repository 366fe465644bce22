/*
 * Forwards log calls to Logger8 under the fixed "TaurusLaunch" tag, passing the caller's tag and
 * message along. @JvmStatic lets Java callers use these methods without going through INSTANCE.
 */
package taurus

object TaurusLog3 {
    private const val TAG = "TaurusLaunch"
    @JvmStatic
    fun logDebug(tag: String?, msg: Any?) {
        Logger8.debug(TAG, tag, msg)
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: Any?) {
        Logger8.info(TAG, tag, msg)
    }

    @JvmStatic
    fun logWarning(tag: String?, msg: Any?) {
        Logger8.warn(TAG, tag, msg)
    }

    @JvmStatic
    fun logError(tag: String?, msg: Any?) {
        Logger8.error(TAG, tag, msg)
    }

    @JvmStatic
    fun logException(tag: String?, msg: Any?, throwable: Throwable?) {
        Logger8.exception(TAG, tag, msg, throwable)
    }
}
