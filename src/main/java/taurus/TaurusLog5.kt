/*
 * Forwards error logs to Logger8 under the fixed TaurusDoc tag, with the caller's tag second and
 * the cause attached when given.
 */
package taurus

import kotlin.jvm.JvmStatic

/**
 * docs-ignore
 */
object TaurusLog5 {
    private val TAG = "TaurusDoc"

    @JvmStatic
    fun logErrorWithCause(tag: String, msg:String, e: Throwable? = null) {
        if (e != null)  {
            Logger8.errorWithCause(TAG, tag, msg, e)
        } else {
            Logger8.e(TAG, tag, msg);
        }
    }

    @JvmStatic
    fun logError(tag: String, msg:String) {
        Logger8.e(TAG, tag, msg)
    }
}
