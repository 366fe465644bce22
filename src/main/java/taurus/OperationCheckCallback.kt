/*
 * Turns the JSON object returned by checkOperation into one Boolean per operation code, in list
 * order.
 */
package taurus

import com.alibaba.fastjson.JSON

internal class OperationCheckCallback(
    private val operationList: List<String>,
    private val callBack: ResultCallback<List<Boolean>>
) : ResponseCallback4<String>() {
    override fun onSuccess(s: String?) {
        handleResult(s)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.error("/rpc/acl/checkOperation", errorInfo.message)
        callBack.onError(errorInfo)
    }

    private fun handleResult(s: String?) {
        try {
            val result: MutableList<Boolean> = ArrayList<Boolean>()
            val data = JSON.parseObject(s)
            for (operationCode in operationList) {
                // getBooleanValue gives false when the key is absent, so unknown operations read
                // as denied.
                val permission = data.getBooleanValue(operationCode)
                result.add(permission)
            }
            callBack.onSuccess(result)
        } catch (e: Exception) {
            Logger.error("/rpc/acl/checkOperation", e.message)
            callBack.onError(
                ErrorInfo(
                    "-1",
                    e.message
                )
            )
        }
    }
}
