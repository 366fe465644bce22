/*
 * Says which handler gets the DinamicX events of a rendered widget: DXEngineManager keys its
 * handlers by it, finds it as the user context of an event's runtime context, and drops the keys
 * of a context when that context's engine is destroyed.
 */
package taurus

import android.content.Context

data class EventKey(val context: Context)
