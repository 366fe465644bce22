/*
 * Holds one static middlewareHub, which must be assigned before it is read; init does nothing.
 */
package taurus

object MiddlewareHolder {
    @JvmStatic
    lateinit var middlewareHub: MiddlewareHub

    @JvmStatic
    fun init() {
    }
}
