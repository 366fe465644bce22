/*
 * A handler of intents that reach the app from outside (links, pushes, shares): ExternalIntentHandler
 * offers each intent to the registered processors by descending priority; a processor that can
 * handle it answers through the callback whether it took the intent.
 */
package taurus

import android.content.Context
import android.content.Intent

interface ExternalIntentProcessor {

    fun canHandle(context: Context, intent: Intent): Boolean = accepts(context, intent)

    fun handle(context: Context, intent: Intent, callback: ProcessorCallback) = processIntent(context, intent, callback)

    // The same two steps under the names some processors write them with; each falls through to the next.
    fun accepts(context: Context, intent: Intent): Boolean = matchesDeepLink(context, intent)

    fun matchesDeepLink(context: Context, intent: Intent): Boolean = false

    fun processIntent(context: Context, intent: Intent, callback: ProcessorCallback) = process(context, intent, callback)

    fun process(context: Context, intent: Intent, callback: ProcessorCallback) = callback.onCallback(false)

    /** Order among the processors; higher runs first. */
    fun priority(): Int = 0

    fun interface ProcessorCallback {
        fun onCallback(handled: Boolean)
    }
}
