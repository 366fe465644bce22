/*
 * Common contract: route an RPC url with its byte body and report the outcome through the
 * listener.
 */
package taurus

interface RcpHandler {
    fun handle(url: String, body: ByteArray, params: RpcParams, listener: RpcListener<ByteArray?>)
}
