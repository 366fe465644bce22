/*
 * Wraps an ApiCallback so that each open API result is first reported as an "openapi_invoke" event
 * with the API name and outcome, then passed unchanged to the wrapped callback. A success records
 * "1", and a failure records "0" plus the error code and message.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse

class OpenApiCallback(private val request: ApiRequest, private val callback: ApiCallback<ApiResponse>) :
        ApiCallback<Any> {

    override fun onSuccess(data: Any?) {
        // Anything other than an ApiResponse or null throws ClassCastException here, before
        // anything is reported.
        reportSuccess((data as ApiResponse?))
    }

    fun reportSuccess(data: ApiResponse?) {
        HashMap<String, String>().run {
            put(API_NAME_KEY, request.api)
            put(SUCCESS_KEY, "1")
            return@run this
        }.also {
            val monitor = MonitorManager.instance.monitor
            monitor?.reportEvent(request.bundleId, OPEN_API_INVOKE_TYPE, it)
        }
        // The event is sent first, and it is skipped when no monitor is set.
        callback.onSuccess(data)
    }

    override fun onException(code: String?, message: String?) {
        HashMap<String, String>().run {
            put(API_NAME_KEY, request.api)
            put(SUCCESS_KEY, "0")
            // A null code or message is stored as "" because the map holds non-null strings.
            put(ERROR_CODE_KEY, code ?: "")
            put(ERROR_MSG_KEY, message ?: "")
            return@run this
        }.also {
            val monitor = MonitorManager.instance.monitor
            monitor?.reportEvent(request.bundleId, OPEN_API_INVOKE_TYPE, it)
        }
        callback.onException(code, message)
    }

    companion object {
        private const val OPEN_API_INVOKE_TYPE = "openapi_invoke"
        private const val API_NAME_KEY = "api_name"
        private const val SUCCESS_KEY = "success"
        private const val ERROR_CODE_KEY = "error_code"
        private const val ERROR_MSG_KEY = "error_msg"
    }
}
