/*
 * Passes every intent to ExternalIntentHandler at the onCreate hook. The handler's Boolean result
 * becomes the callback's first flag, the second flag is always false, and the original intent is
 * returned as is.
 */
package taurus

import android.content.Context
import android.content.Intent

class ExternalIntentProcessor2 : IntentProcessor {
    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit) {
        try {
            ExternalIntentHandler.handleExternalIntent(context, intent) { result ->
                callback(result, false, intent)
            }
        } catch (e: Exception) {
            // If the handler throws synchronously, the exception is only logged and the callback
            // is not called from here.
            TaurusLogger4.logThrowable("ExternalIntentProcessor", "process exception", e)
        }
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun getHookPoint(): String {
        return "onCreate"
    }

    override fun getTag(): String {
        return "ExternalIntentProcessor"
    }
}
