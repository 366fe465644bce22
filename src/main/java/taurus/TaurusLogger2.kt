/*
 * Thin wrapper over DingLogger. At each level it passes a shared module tag along with the
 * caller's tag and message, and errorWithCause also forwards the throwable.
 */
package taurus

public object TaurusLogger2 {

    /**
     * One value shared by all callers, so changing it affects every later log line.
     */
    @JvmStatic
    public var tag: String = "TaurusCast"

    @JvmStatic
    public fun verbose(tag: String?, message: Any?) {
        // this.tag is the shared property; the bare tag is the parameter that shadows it.
        DingLogger.v(this.tag, tag, message)
    }

    @JvmStatic
    public fun debug(tag: String?, message: Any?) {
        DingLogger.d(this.tag, tag, message)
    }

    @JvmStatic
    public fun info(tag: String?, message: Any?) {
        DingLogger.i(this.tag, tag, message)
    }

    @JvmStatic
    public fun warn(tag: String?, message: Any?) {
        DingLogger.w(this.tag, tag, message)
    }

    @JvmStatic
    public fun error(tag: String?, message: Any?) {
        DingLogger.e(this.tag, tag, message)
    }

    @JvmStatic
    public fun errorWithCause(tag: String?, message: Any?, e: Throwable?) {
        DingLogger.e(this.tag, tag, message, e)
    }

    @JvmStatic
    public fun logInfo(tag: String?, message: Any?) {
        info(tag, message)
    }
}
