/*
 * Forwards each log call to Logger8, putting the shared module tag, TaurusDing by default, ahead
 * of the caller's tag.
 */
package taurus

object TaurusLogger3 {
    @JvmStatic
    var tag = "TaurusDing"

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun info(tag: String?, message: Any?) {
        // Here this.tag is the object's property and plain tag is the parameter, so changing the
        // property changes the first tag of every later call.
        Logger8.info(this.tag, tag, message)
    }

    @JvmStatic
    fun debug(tag: String?, message: Any?) {
        Logger8.debug(this.tag, tag, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: Any?) {
        Logger8.warn(this.tag, tag, message)
    }

    @JvmStatic
    fun verbose(tag: String?, message: Any?) {
        Logger8.verbose(this.tag, tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: Any?) {
        Logger8.error(this.tag, tag, message)
    }

    @JvmStatic
    fun logError(tag: String?, message: Any?, e: Throwable?) {
        Logger8.logError(this.tag, tag, message, e)
    }
}
