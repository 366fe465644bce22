/*
 * Turns the JSON object returned by getFullConfig into one OperationResult per requested code, in
 * request order. Each result carries the code, its permissionResult flag and its
 * noPermissionMessage. Request errors and parse exceptions are forwarded to the caller's
 * onError.
 */
package taurus

import com.alibaba.fastjson.JSON

internal class FullConfigCallback(
    private val callBack: ResultCallback<List<OperationResult>>,
    private val codes: List<String>
) : ResultCallback<String> {
    override fun onSuccess(s: String) {
        handleResult(s)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.error("/rpc/acl/getFullConfig", errorInfo.message)
        callBack.onError(errorInfo)
    }

    private fun handleResult(data: String) {
        try {
            val result: MutableList<OperationResult> =
                ArrayList<OperationResult>()
            val jsonObject = JSON.parseObject(data)
            if (jsonObject == null) {
                callBack.onError(
                    ErrorInfo(
                        "-1", "data = null"
                    )
                )
                return
            }
            for (c in codes) {
                val configResultJson = jsonObject.getJSONObject(c)
                // One missing code makes the whole call fail with "code = null", and nothing
                // already built is delivered. A reply lacking any requested code therefore yields
                // no partial result.
                if (configResultJson == null) {
                    callBack.onError(
                        ErrorInfo(
                            "-1", "code = null"
                        )
                    )
                    return
                }
                val permissionResult =
                    configResultJson.getBoolean("permissionResult")
                val message =
                    configResultJson.getString("noPermissionMessage")
                // One result per code, in code order: the state says whether the operation is permitted.
                val entity = OperationResult()
                entity.state = if (permissionResult == true) OperationResult.STATE_SUCCESS else OperationResult.STATE_FAILED
                entity.message = message
                result.add(entity)
            }
            callBack.onSuccess(result)
        } catch (e: Exception) {
            callBack.onError(
                ErrorInfo(
                    "-1",
                    e.message
                )
            )
        }
    }
}
