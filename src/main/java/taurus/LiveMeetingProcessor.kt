/*
 * Accepts only intents whose data host is taurusclient and whose path is /action/avmeeting/live,
 * and always reports them as intercepted. Its priority of -2 places it after processors with
 * higher priority in ExternalIntentHandler's ordering.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object LiveMeetingProcessor : ExternalIntentProcessor {

    private val SUPPORTED_ROUTES = listOf(
        Pair("taurusclient", "/action/avmeeting/live")
    )

    override fun canHandle(context: Context, intent: Intent): Boolean {
        if (intent.data != null) {
            // A null data or a non-matching route means the next processor is tried.
            val data = intent.data!!
            return matchesRoute(data)
        }
        return false
    }

    override fun handle(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {
        callback.onCallback(true)
    }

    override fun priority(): Int {
        return -2
    }

    private fun matchesRoute(uri: Uri): Boolean {
        for (route in SUPPORTED_ROUTES) {
            if (TextUtils.equals(route.first, uri.host) && TextUtils.equals(route.second, uri.path)) {
                return true
            }
        }
        return false
    }
}
