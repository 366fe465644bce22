/*
 * Reports how an operation ended: onSuccess, or onFail with a code and a reason.
 */
package taurus

interface ResultCallback6 {
    fun onSuccess()
    fun onFail(code: String, reason: String)
}
