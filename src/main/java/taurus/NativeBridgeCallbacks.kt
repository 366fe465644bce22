/*
 * Declares the native side of a bridge to H5 pages. It can invoke a callback by id with JSON array
 * arguments, send an action with string data, remove a callback listener and query a callback's
 * status. Invoke and send outcomes are reported through optional SimpleCallback listeners.
 */
package taurus

import com.alibaba.fastjson.JSONArray

interface NativeBridgeCallbacks {
    /**
     * remove callback event listener
     */
    fun removeListener(callbackId: String?)

    /**
     * invoke H5 callback.
     *
     * @param l          invoke callback listener
     */
    fun invokeCallback(
        callbackId: String?, args: JSONArray?,
        l: SimpleCallback<Any?>?
    )

    /**
     * send message to H5.
     *
     * @param l      send message listener
     */
    fun sendMessage(
        action: String?, data: String?,
        l: SimpleCallback<Void?>?
    )

    /**
     * 获取callbackId的状态
     */
    fun getStatus(callbackId: String?): String?
}
