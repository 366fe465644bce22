/*
 * A Runnable that can also run with an optional string map.
 */
package taurus

interface MapRunnable : Runnable {
    fun runWithParams(params: Map<String, String>?)
}
