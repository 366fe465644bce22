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
    public fun verbose(tag: String, message: String) {
        // this.tag is the shared property; the bare tag is the parameter that shadows it.
        DingLogger.v(this.tag, tag, message)
    }

    @JvmStatic
    public fun debug(tag: String, message: String) {
        DingLogger.d(this.tag, tag, message)
    }

    @JvmStatic
    public fun info(tag: String, message: String) {
        DingLogger.i(this.tag, tag, message)
    }

    @JvmStatic
    public fun warn(tag: String, message: String) {
        DingLogger.w(this.tag, tag, message)
    }

    @JvmStatic
    public fun error(tag: String, message: String) {
        DingLogger.e(this.tag, tag, message)
    }

    @JvmStatic
    public fun errorWithCause(tag: String, message: String, e: Throwable) {
        DingLogger.e(this.tag, tag, message, e)
    }
}
