/*
 * Sends launcher logging to Logger8 under the fixed tag Launcher_HOME, with the caller name as a
 * second label. Every method maps a null caller or message to an empty string, so Java callers can
 * pass nulls freely.
 */
package taurus

/**
 * 启动器相关类的日志辅助工具。
 */
object LauncherLogger {

    private val tag = "Launcher_HOME"

    @JvmStatic
    fun logDebug(caller: String?, message: String?) {
        Logger8.debug(tag, caller ?: "", message ?: "")
    }

    @JvmStatic
    fun logInfo(caller: String?, message: String?) {
        Logger8.info(tag, caller ?: "", message ?: "")
    }

    @JvmStatic
    fun logWarn(caller: String?, message: String?) {
        Logger8.warn(tag, caller ?: "", message ?: "")
    }

    @JvmStatic
    fun logError(caller: String?, message: String?) {
        Logger8.error(tag, caller ?: "", message ?: "")
    }

    @JvmStatic
    fun logException(caller: String?, message: String?, throwable: Throwable) {
        // The throwable must be non-null and is passed through together with the label and
        // message.
        Logger8.exception(tag, caller ?: "", message ?: "", throwable)
    }

    @JvmStatic
    fun logVerbose(caller: String?, message: String?) {
        Logger8.verbose(tag, caller ?: "", message ?: "")
    }
}
