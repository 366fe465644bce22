/*
 * Common contract for log modules: an enabled flag and an init that takes a context.
 */
package taurus

import android.content.Context

interface LogModule {
    /**
     * init
     *
     * @param context context
     */
    fun init5(context: Context?)

    val isEnabled: Boolean
}
