/*
 * Provides an initialize entry point that does nothing.
 */
package taurus

import kotlin.jvm.JvmStatic

object Placeholder {
    @JvmStatic
    fun initialize() {}
}
