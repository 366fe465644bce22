/*
 * Opens a schema string using the given Android context.
 */
package taurus

import android.content.Context

interface SchemaLauncher {
    fun openSchema(context: Context, schema: String)
}
