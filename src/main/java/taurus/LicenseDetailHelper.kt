/*
 * Requests license details for a conference over RPC and turns the reply into a PrivilegeDetails
 * for the caller. fetchLicenseDetail builds the request and hands it to the service. The anonymous
 * RpcCallback converts a successful result through toGuideModel on the main thread. Failures go
 * straight to the callback on whatever thread the RPC reports them.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziLicenseFunctionModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListLicenseDetailModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListLicenseDetailResultModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfFunctionService
import com.alibaba.android.teleconf.mozi.biz.PrivilegeAction
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeGuide
import com.selrovel.idl.client.ServiceFactory
import java.util.UUID

object LicenseDetailHelper {

    @JvmStatic
    fun fetchLicenseDetail(
        session: IConfSession?,
        callback: Callback3<PrivilegeDetails>,
        tag: String
    ) {
        val service = ServiceFactory.get(MoziConfFunctionService::class.java)
        // If either dependency is missing, the call ends without invoking any callback method.
        if (service == null || session == null) {
            Logger6.a(tag, "handleAction service or session is null")
            return
        }

        val request = MoziListLicenseDetailModel().apply {
            conferenceId = session.getLocalUserId()
            // Every call generates a new random request id.
            requestId = UUID.randomUUID().toString()
        }

        val rpcCallback = object : RpcCallback<MoziListLicenseDetailResultModel>() {
            override fun onResult(result: MoziListLicenseDetailResultModel?) {
                Logger6.a(tag, "listLicenseDetail success")
                // A null result is only logged: neither onSuccess3 nor onFailure fires for it.
                if (result == null) {
                    Logger6.a(tag, "listLicenseDetail success model is null")
                    return
                }
                ThreadDispatcher.runOnMainThread {
                    deliver(callback, result)
                }
            }

            override fun onFailure(code: String?, reason: String?, cause: Throwable?) {
                Logger6.a(tag, "listLicenseDetail failure code=$code reason=$reason")
                // Unlike success, failure is not posted to the main thread before reaching the
                // callback.
                callback.onFailure(CallResult.ofCode(code, reason))
            }

            private fun deliver(
                callback: Callback3<PrivilegeDetails>,
                result: MoziListLicenseDetailResultModel
            ) {
                callback.onSuccess3(
                    toGuideModel(
                        ConfBizUtils.toPurchaseGuide(result.purchaseGuide),
                        ConfBizUtils.toPrivilegeAction(result.actionInfo),
                        result.baseFunctions,
                        result.advancedFunctions
                    )
                )
            }
        }
        service.listLicenseDetail(request, rpcCallback)
    }

    /**
     * Null function lists become empty lists. Each entry keeps only its functionName and
     * explainText, in source order.
     */
    private fun toGuideModel(
        guide: PrivilegeGuide?,
        action: PrivilegeAction?,
        basicList: List<MoziLicenseFunctionModel>?,
        advancedList: List<MoziLicenseFunctionModel>?
    ): PrivilegeDetails {
        val basic = mutableListOf<PrivilegeItem>()
        val advanced = mutableListOf<PrivilegeItem>()
        basicList?.forEach {
            basic.add(PrivilegeItem(it.functionName, it.explainText))
        }
        advancedList?.forEach {
            advanced.add(PrivilegeItem(it.functionName, it.explainText))
        }
        return PrivilegeDetails(guide, action, basic, advanced)
    }

    @JvmStatic
    fun isLicenseValid(session: IConfSession?): Boolean {
        // True only when the session and its publishManager both exist and hasFunctionDetails
        // returns true; any null along the chain yields false.
        return session?.publishManager?.hasFunctionDetails() == true
    }
}
