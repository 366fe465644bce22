/*
 * Logger of the dynamic-extension framework: files every line under the top-level tag
 * "TaurusDynamicExtension" through Logger8, joining the pieces it is given.
 */
package taurus

object ExtensionLogger {
    private const val TAG = "TaurusDynamicExtension"

    @JvmStatic
    fun getInstance(): ExtensionLogger = this

    @JvmStatic
    fun getLogger(): ExtensionLogger = this

    fun debug(vararg logs: String?) {
        Logger8.debug(TAG, "", logs.joinToString(""))
    }

    fun info(vararg logs: String?) {
        Logger8.info(TAG, "", logs.joinToString(""))
    }

    fun warn(vararg logs: String?) {
        Logger8.warn(TAG, "", logs.joinToString(""))
    }

    fun error(t: Throwable?, vararg logs: String?) {
        Logger8.errorWithThrowable(TAG, "", logs.joinToString(""), t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, e: Throwable? = null) {
        Logger8.errorWithThrowable(TAG, tag, message, e)
    }

    @JvmStatic
    fun logInfo(message: String?) {
        info(message)
    }

    @JvmStatic
    fun logError(t: Throwable?, message: String?) {
        error(t, message)
    }
}
