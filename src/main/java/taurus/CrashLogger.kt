/*
 * Mirrors CoreLogger for crash reporting: each call goes to Logger8 with the shared crashTag ahead
 * of the caller's module tag, through static methods that Java can call. init does nothing, so
 * logging needs no setup first.
 */
package taurus

object CrashLogger {
    /**
     * This is mutable and read on every call, so changing it moves all later crash log entries
     * under the new tag.
     */
    @JvmStatic
    var crashTag: String = "TaurusMetaXCrash"

    @JvmStatic
    fun init() {
        // 空实现
    }

    /**
     * 记录信息级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun info(tag: String, text: String) {
        Logger8.info(crashTag, tag, text)
    }

    /**
     * 记录调试级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun debug(tag: String, text: String) {
        Logger8.debug(crashTag, tag, text)
    }

    /**
     * 记录警告级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun warn(tag: String, text: String) {
        Logger8.warn(crashTag, tag, text)
    }

    /**
     * 记录错误级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun error(tag: String, text: String) {
        Logger8.error(crashTag, tag, text)
    }

    /**
     * 记录详细级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun verbose(tag: String, text: String?) {
        Logger8.verbose(crashTag, tag, text)
    }

    /**
     * 记录带异常的信息级别日志
     * @param tag 模块标签
     * @param text 日志内容
     * @param throwable 异常信息
     */
    @JvmStatic
    fun infoWithThrowable(tag: String, text: String, throwable: Throwable) {
        Logger8.infoWithThrowable(crashTag, tag, text, throwable)
    }
}
