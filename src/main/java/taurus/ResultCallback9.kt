/*
 * Delivers one outcome: a typed result, or an error code with its reason.
 */
package taurus

interface ResultCallback9<T> {
    fun onResult(result: T)

    fun onError(code: String, reason: String)
}
