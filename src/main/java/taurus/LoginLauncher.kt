/*
 * Contract for starting login from a context, optionally with parameters and an int.
 */
package taurus

import android.content.Context
import android.os.Bundle

interface LoginLauncher {
    fun launch(context: Context)
    fun launch(context: Context, params: Bundle)
    fun launch(context: Context, params: Bundle, i: Int)
}
