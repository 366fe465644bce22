/*
 * Contract for binding a Context, either plainly or at a given index.
 */
package taurus

import android.content.Context

interface ContextBinder {
    fun bindContext(context: Context)

    fun bindContextAt(context: Context, index: Int)
}
