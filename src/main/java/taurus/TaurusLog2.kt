/*
 * Forwards each log level to Logger8, passing the shared tag and the caller's subTag with every
 * message, so reassigning tag relabels all later logs.
 */
package taurus

object TaurusLog2 {
  @JvmStatic
  var tag: String = "TaurusIm"

  @JvmStatic
  fun init() {
  }

  @JvmStatic
  fun logInfo(subTag: String?, msg: Any?) {
    Logger8.info(tag, subTag, msg)
  }

  @JvmStatic
  fun logDebug(subTag: String?, msg: Any?) {
    Logger8.debug(tag, subTag, msg)
  }

  @JvmStatic
  fun logWarn(subTag: String?, message: Any?) {
    Logger8.warn(tag, subTag, message)
  }

  @JvmStatic
  fun logVerbose(subTag: String?, msg: Any?) {
    Logger8.verbose(tag, subTag, msg)
  }

  @JvmStatic
  fun logError(subTag: String?, msg: Any?) {
    Logger8.error(tag, subTag, msg)
  }

  @JvmStatic
  fun logErrorWithThrowable(subTag: String?, msg: Any?, t: Throwable?) {
    Logger8.exception(tag, subTag, msg, t)
  }

  @JvmStatic
  fun e(subTag: String?, msg: Any?) {
    logError(subTag, msg)
  }
}
