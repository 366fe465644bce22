/*
 * Looks up employee account ids for a list of staff codes through an asynchronous network request
 * and reports them through StaffIdCallback.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds

import java.lang.reflect.Type

public class StaffIdTransformer {
    interface StaffIdCallback{
        fun onFail(code:String, msg:String)
        fun onUids(uids: ArrayList<UserEmployeeAccountIds>)
    }
    companion object{
        public fun transformStaffIds(staffId: ArrayList<String>,callBack: StaffIdCallback) {
            var url = "";
            val service = ServiceRegistry.getService(ConfigService::class.java)
            if (service != null) {
                // The base URL comes from the environment config when the config service is
                // registered; without it, the request is sent with an empty base URL.
                url = service.envConfig.getUrl(2)
            }
            val networkService =
                ServiceRegistry.getService(
                    NetworkClient::class.java
                )
            if (networkService != null) {
                // The request carries the current tenant id and all staff codes under
                // employeeCodes, and asks for a list result typed as UserEmployeeAccountIds.
                val netWorkRequestQuery: NetworkRequest = NetworkRequest.Builder()
                    .setBaseUrl(url)
                    .setResultType("List")
                    .putParam("tenantId", LoginManager.getInstance().getTenantId())
                    .putParamValues("employeeCodes", staffId)
                    .setPath("/rpc/fusion/listClientEmployeeAccountIds").build()
                networkService.sendAsyncCallback(
                    netWorkRequestQuery,
                    (UserEmployeeAccountIds::class.java as Type),
                    UidQueryCallback(callBack)
                )
            } else {
                // Without a network service only a log is written, and the caller's callback is
                // never invoked.
                Logger8.e("doc", "staffIdTransformUid", "networkService is null");
            }
        }
        private class UidQueryCallback(private val callBack: StaffIdCallback): NetworkCallback(){
            override fun onResponse(content: Any?) {
                onError(content as ErrorInfo?)
            }

            override fun onSuccess(res: Any?) {
                onResult(res as ArrayList<UserEmployeeAccountIds>?)
            }
            override fun onError(errorResponse: ErrorInfo?) {
                // Forwards the error code as a string together with the error message to the
                // caller, then logs the message.
                val errorCode = errorResponse!!.errorCode.toString()
                val errorMsg: String = errorResponse.errorMsg
                 callBack?.onFail(errorCode,errorMsg)
                Logger8.e("doc", "staffIdTransformUid", "networkService is fail" + errorResponse.errorMsg);
            }

            fun onResult(strings: ArrayList<UserEmployeeAccountIds>?) {
                // Only a non-empty list reaches onUids; a null or empty result becomes onFail with
                // code "-1".
                if (strings != null && strings.size > 0) {
                    callBack?.onUids(strings)
                } else {
                    callBack?.onFail("-1","result is null")
                }
            }

        }
    }


}
