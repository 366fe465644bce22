/*
 * The answer to one Holmes submission: the submit handler accepts or rejects what a detective
 * submitted, with a message, and the tracer gets the verdict for that receipt
 * (HolmesSubmitCallback sends it back to the native layer).
 */
package taurus

interface ReceiptHandler {

    fun accept(msg: String)

    fun reject(msg: String)
}
