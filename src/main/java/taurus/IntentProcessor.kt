package taurus

import android.content.Context
import android.content.Intent

interface IntentProcessor {
    val tag: String
    fun process(context: Context, intent: Intent, processResultCallback: (Boolean, Boolean, Intent) -> Unit)
    fun shouldHandle(context: Context, intent: Intent): Boolean
    val hookPoint: String
}
