/*
 * Sends core-module logging to Logger8, passing the shared coreTag as the first argument ahead of
 * each caller's module tag, so every entry from this object is grouped under one top-level tag.
 * JvmStatic lets Java callers use the methods as statics. init does nothing, so logging works
 * without calling it.
 */
package taurus

object CoreLogger {
    /**
     * This is mutable and read on every call, so a new value applies to all later log calls from
     * this object.
     */
    @JvmStatic
    var coreTag: String = "TaurusMetaXCore"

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
        Logger8.info(coreTag, tag, text)
    }

    /**
     * 记录调试级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun debug(tag: String, text: String) {
        Logger8.debug(coreTag, tag, text)
    }

    /**
     * 记录警告级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun warn(tag: String, text: String) {
        Logger8.warn(coreTag, tag, text)
    }

    /**
     * 记录错误级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun error(tag: String, text: String) {
        Logger8.error(coreTag, tag, text)
    }

    /**
     * 记录详细级别日志
     * @param tag 模块标签
     * @param text 日志内容
     */
    @JvmStatic
    fun verbose(tag: String, text: String?) {
        Logger8.verbose(coreTag, tag, text)
    }

    /**
     * 记录带异常的信息级别日志
     * @param tag 模块标签
     * @param text 日志内容
     * @param throwable 异常信息
     */
    @JvmStatic
    fun infoWithThrowable(tag: String, text: String, throwable: Throwable) {
        Logger8.infoWithThrowable(coreTag, tag, text, throwable)
    }
}
