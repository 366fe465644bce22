/*
 * Turns the JSON object returned by getConfig into one Boolean per requested code, in request
 * order, and forwards it to the caller's callback. Request errors, a null parse and parse
 * exceptions all reach the caller as onError.
 */
package taurus

import com.alibaba.fastjson.JSON

class ConfigCallback(
    private val callBack: ResultCallback<List<Boolean>?>,
    private val codes: List<String>
) :
    ResultCallback<String> {
    override fun onSuccess(s: String) {
        handleResult(s)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.error("/rpc/acl/getConfig", errorInfo.message)
        callBack.onError(errorInfo)
    }

    private fun handleResult(data: String) {
        try {
            val result: MutableList<Boolean> = ArrayList()
            val jsonObject = JSON.parseObject(data)
            if (jsonObject == null) {
                callBack.onError(ErrorInfo("-1", "data = null"))
                return
            }
            for (c in codes) {
                // A code counts as true only if its value, read as a string, equals "true".
                // Missing codes and any other value give false.
                result.add("true" == jsonObject.getString(c))
            }
            callBack.onSuccess(result)
        } catch (e: Exception) {
            Logger.error("/rpc/acl/getConfig", e.message)
            callBack.onError(ErrorInfo("-1", e.message))
        }
    }
}
