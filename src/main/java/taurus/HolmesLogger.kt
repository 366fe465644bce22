/*
 * Logs messages under the tag jni.holmes. Logcat output happens only while HolmesService reports
 * debug as enabled, so debug and info produce nothing otherwise. warn, error and logException
 * always send their text to TraceUploader under the category holmes.
 */
package taurus

import android.util.Log

internal object HolmesLogger {

    private const val tag = "jni.holmes"
    private const val category = "holmes"

    fun debug(message: String) {
        if (HolmesService.getInstance().isDebugEnabled()) {
            Log.d(tag, message)
        }
    }

    fun info(message: String) {
        if (HolmesService.getInstance().isDebugEnabled()) {
            Log.i(tag, message)
        }
    }

    fun warn(message: String) {
        if (HolmesService.getInstance().isDebugEnabled()) {
            Log.w(tag, message)
        }
        TraceUploader.logEvent(tag, message, category)
    }

    fun error(message: String) {
        if (HolmesService.getInstance().isDebugEnabled()) {
            Log.e(tag, message)
        }
        TraceUploader.logEvent(tag, message, category)
    }

    fun logException(message: String, e: Throwable) {
        if (HolmesService.getInstance().isDebugEnabled()) {
            Log.e(tag, message, e)
        }
        // The upload joins the message and the full stack trace into one string through
        // TextUtils2.concatStrings.
        TraceUploader.logEvent(
            tag,
            TextUtils2.concatStrings(message, Log.getStackTraceString(e)),
            category
        )
    }
}
