/*
 * Receives an upload's outcome: the response body text, or an error message.
 */
package taurus

interface UploadCallback {
    fun onSuccess(response: String)
    fun onFailure(errorMessage: String)
}
