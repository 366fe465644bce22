/*
 * Holds the error code and message that come with a failed remote request.
 */
package taurus

data class RemoteError(
    val code: String,
    val msg: String
)
