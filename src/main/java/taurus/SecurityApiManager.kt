/*
 * Sends the request that stops a device from logging in, using the NetworkClient found through
 * ServiceLocator2. The outcome goes through a wrapping callback that logs it, forwards it to the
 * caller's optional callback and then records a trace event.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest

object SecurityApiManager {
    private const val TAG = "SecurityApiManager"

    /**
     * 禁止该设备登录
     * /rpc/api/security/disable_device_login.json
     * 入参：deviceId
     */
    fun disableDeviceLogin(deviceId: String, callback: ResponseCallback4<String>? = null) {
        val client: NetworkClient? = ServiceLocator2.getService(NetworkClient::class.java)
        val request: NetworkRequest = NetworkRequest.Builder()
                .setPath("/rpc/api/security/disable_device_login.json")
                .putParam("deviceId", deviceId)
                .build()

        val disableDeviceLoginCallback = DisableDeviceLoginCallback(callback)
        // When no NetworkClient is registered, nothing is sent and the caller's callback is never
        // invoked.
        client?.sendAsyncCallback(request, String::class.java, disableDeviceLoginCallback)
    }

    private class DisableDeviceLoginCallback(private val callback: ResponseCallback4<String>?) : ResponseCallback4<String>() {
        /**
         * @param t 服务端返回的结果
         */
        override fun onSuccess(t: String?) {
            SecurityLogger.logDebug(TAG, "disableDeviceLogin success")
            callback?.onSuccess(t)
            TraceLogger2.logTagged("security", "disable_device_login", null)
        }

        override fun onError(error: ErrorInfo) {
            SecurityLogger.logError(TAG, "disableDeviceLogin error = ${error.errorCode},${error.errorMsg}")
            // Forwarding happens before the trace event. A null caller callback only skips the
            // forward; the logging and tracing still run.
            callback?.onError(error)
            TraceLogger2.logEvent("security", "disable_device_login", error.errorCode, error.errorMsg, null)
        }

    }
}
