/*
 * Sends IM RPC requests through the engine's AIMRpcService and, in debug builds, records each
 * request and its outcome with the reporter held by ImRpcServiceImpl. sendRequest starts the trace
 * before issuing the request. It then gives the trace handle, the caller's listener and the
 * optional completion callback to an ImRequestListener, which relays the engine's result on a new
 * thread and reports it afterwards. decodeBody only turns bodies into readable text for those
 * reports; the bytes handed to the listener are never altered.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMRpcRequestListener
import com.alibaba.android.ark.AIMRpcService
import com.alibaba.fastjson.JSON
import com.selrovel.idl.service.ResultError
import java.util.TreeMap

class ImRpcClient {
    companion object {
    /**
     * Returns what follows the last slash: "a/b/c" gives "c". With no slash lastIndexOf yields -1,
     * so "abc" comes back whole, and a trailing slash gives "".
     */
    fun lastPathSegment(url: String) = if (url.isEmpty()) "" else url.substring(url.lastIndexOf('/') + 1)
    fun sendRequest(url: String,
                    body: ByteArray, rets: RpcParams, listener: RpcListener<ByteArray?>, rc: RequestCallback? = null) {
        val rpcService : AIMRpcService? = AimEngineHolder.getEngine().getRpcService()
        val rpcReportReq = startTrace(url, body, rets)
        // When the engine has no RPC service the request is not sent, so neither the listener nor
        // the callback is ever invoked.
        rpcService?.Request(url,body,AimParamsConverter.convert(rets),ImRequestListener(listener, rc, rpcReportReq, rets))
    }

    private fun startTrace(url: String, body: ByteArray, rets: RpcParams): ImRpcServiceImpl.RequestReporter.ResponseReporter? {
        var rpcReportReq : ImRpcServiceImpl.RequestReporter.ResponseReporter? = null
        // Tracing happens only in debug builds; otherwise null flows into the listener and no
        // report is made.
        if (AppGlobals.isDebug()) {
            val rpcService = ServiceLocator2.getService(RpcClient::class.java) as ImRpcServiceImpl?
            rpcReportReq = rpcService?.reporter?.startReport(url, rets.requestType, decodeBody(rets.codecType, body))
        }
        return rpcReportReq
    }

    // Codec type 1 carries a plain text body; anything else is decoded with the "p" codec.
    private fun decodeBody(i: Int, bs: ByteArray): String {
        val codec = if (i == 1) String(bs, Charsets.UTF_8) else Codecs.getCodec("p").decode(bs, Any::class.java)
        val map = TreeMap<String, String>()
        // Map results are flattened into a key-sorted TreeMap. Byte-array values become UTF-8 text
        // and other values become JSON, so {b="x", a=1} is reported as {"a":"1","b":"\"x\""}.
        if (codec is Map<*,*>) {
            codec.entries.forEach { entry ->
                if (entry.value is ByteArray) {
                    map[entry.key.toString()] = String(entry.value as ByteArray, Charsets.UTF_8)
                } else {
                    val s = JSON.toJSONString(entry.value)
                    map[entry.key.toString()] = s
                }
            }
        }
        // A decoded String is returned as it is, and a result that is neither a String nor a Map
        // serialises the empty map as "{}".
        return if (codec is String) codec else JSON.toJSONString(map)
    }
    fun traceRequest(url: String, body: ByteArray): ImRpcServiceImpl.RequestReporter.ResponseReporter? {
        return if (AppGlobals.isDebug()) {
            val rps = RpcParams()
            // Forces codec type 1 so the body is reported as UTF-8 text.
            rps.codecType = 1
            startTrace(url,body,rps)
        } else { null }
    }

    }

    interface RequestCallback {
        fun onComplete()
    }

    internal class ImRequestListener(private val listener: RpcListener<ByteArray?>,private val callback: RequestCallback?,
                                     private val reporter: ImRpcServiceImpl.RequestReporter.ResponseReporter?,
                                     private val params: RpcParams): AIMRpcRequestListener {

        override fun OnSuccess(mImHttpResponseHead: HashMap<String, String>, body: ByteArray) {
            // Runs on a fresh thread, in this order: listener, then completion callback, then
            // report, so a slow report never delays the caller.
            ActivityUtils.newThread("imRpcRequest-OnSuccess").start {
                listener.onResult(mImHttpResponseHead, body)
                callback?.onComplete()
                reporter?.reportSuccess(mImHttpResponseHead, decodeBody(params.codecType, body))
            }
        }

        override fun OnFailure(aimError: AIMError?) {
            ActivityUtils.newThread("imRpcRequest-OnFailure").start {
                // A null AIMError reaches the listener as a null ResultError, and the report then
                // gets empty code and reason strings.
                val resultError = if (aimError != null) {
                    ResultError().also {
                        it.code = aimError.code.toString()
                        it.reason = aimError.reason
                    }
                } else null
                listener.onError(resultError)
                if (reporter != null) {
                    reporter.reportFailure(aimError?.code?.toString() ?: "",aimError?.getReason() ?: "")
                }
            }
        }
    }
}
