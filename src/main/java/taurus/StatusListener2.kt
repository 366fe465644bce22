/*
 * Callback that receives a status change as a single integer code.
 */
package taurus

interface StatusListener2 {
    fun onStatusChanged(status: Int)
}
