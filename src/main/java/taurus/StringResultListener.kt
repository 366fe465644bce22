/*
 * A callback that receives a single non-null string result.
 */
package taurus

interface StringResultListener {
    fun onResult(str: String)
}
