/*
 * Contract for a chain step: tag and hook point select it, shouldHandle gates it, and process
 * reports back through its callback.
 */
package taurus

import android.content.Context
import android.content.Intent

interface IntentProcessor {
    fun getTag(): String
    fun process(context: Context, intent: Intent, processResultCallback: (Boolean, Boolean, Intent) -> Unit)
    fun shouldHandle(context: Context, intent: Intent): Boolean
    fun getHookPoint(): String
}
