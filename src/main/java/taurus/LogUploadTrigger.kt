/*
 * Lets callers start a log upload without depending on the provider class.
 */
package taurus

interface LogUploadTrigger {
    fun upload()
}
